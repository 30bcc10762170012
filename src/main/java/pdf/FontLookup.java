/*
 * Resolves font names and styles to FontInfo through an index built once from data sources.
 * findFont builds one FontFamily per name on first use, from matching index entries, and caches it
 * case-insensitively under a lock. getFont retries a failed name with a substitute family.
 */
package pdf;

import java.util.Map;

class FontLookup {
  /**
   * Positions 0 to 4 select the substitutes in getFont, so this order must match those branches.
   */
  private static final StringIndexMap FALLBACK_FAMILIES = new StringIndexMap(
    new String[] { "Helvetica", "Khmer", "Lao", "Meiryo", "Segoe" });
  private Object lock;
  private Map cache;
  private NameKeyedMap fontIndex;

  FontLookup(DataSourceBase[] sources) {
    this.lock = new Object();
    this.cache = CaseInsensitiveMaps.caseInsensitiveMap();
    this.fontIndex = buildIndex(sources);
  }

  private FontFamily createFamily(String name) {
    FontFamily family = new FontFamily(name);
    for (ParamEntry entry : (Iterable<ParamEntry>) this.fontIndex.values()) {
      // An entry joins the family only if its name matches case-insensitively and the built font
      // lists the name as an alias.
      if (!TextUtils.equalsIgnoreCase(name, entry.getName())) {
        continue;
      }
      FontInfo font = new FontEncodingWriter().createFontInfo(entry.getTarget(), entry.getValue());
      if (font.hasAlias(name)) {
        family.addFont(font);
      }
    }
    return family;
  }

  private static NameKeyedMap buildIndex(DataSourceBase[] sources) {
    NameKeyedMap index = new NameKeyedMap(false);
    FontEncodingWriter encodingWriter = new FontEncodingWriter();
    for (DataSourceBase source : sources) {
      // A source that throws while being parsed is skipped, and the remaining sources still load.
      try {
        ParamEntry[] entries = encodingWriter.parseEntries(source);
        if (entries != null) {
          for (ParamEntry entry : entries) {
            // The first entry for a value stays unless a later enabled entry replaces it.
            if (index.get(entry.getValue()) == null || entry.isEnabled()) {
              index.put(entry.getValue(), entry);
            }
          }
        }
      } catch (Exception e) {
      }
    }
    return index;
  }

  private FontInfo findFont(String name, int style) {
    FontFamily family;
    synchronized (this.lock) {
      family = (FontFamily) this.cache.get(name);
    }
    // The miss is rechecked inside the lock so only one thread builds a family. A failed build
    // returns null and caches nothing.
    if (family == null) {
      synchronized (this.lock) {
        family = (FontFamily) this.cache.get(name);
        if (family == null) {
          try {
            family = createFamily(name);
            this.cache.put(name, family);
          } catch (Exception e) {
            return null;
          }
        }
      }
    }
    return family.getFont(style, false);
  }

  public FontInfo getDefaultFont() {
    for (ParamEntry entry : (Iterable<ParamEntry>) this.fontIndex.values()) {
      FontInfo font = findFont(entry.getName(), 0);
      if (font != null) {
        return font;
      }
    }
    return null;
  }

  public FontInfo getTimesNewRomanFont(int style) {
    return findFont("Times New Roman", style);
  }

  public FontInfo getFont(String name, int style) {
    FontInfo font = findFont(name, style);
    if (font == null) {
      // Helvetica maps to Arial, and Khmer, Lao, Meiryo and Segoe gain " UI". Any other name drops
      // its last space and what follows, so "Foo Bold" becomes "Foo" and a name with no space
      // stays the same.
      int index = FALLBACK_FAMILIES.indexOf(name);
      if (index != 0) {
        if (index != 1) {
          if (index != 2) {
            if (index != 3) {
              if (index != 4) {
                int lastIndexOf = name.lastIndexOf(32);
                if (lastIndexOf >= 0) {
                  name = name.substring(0, lastIndexOf + 0);
                }
              } else {
                name = "Segoe UI";
              }
            } else {
              name = "Meiryo UI";
            }
          } else {
            name = "Lao UI";
          }
        } else {
          name = "Khmer UI";
        }
      } else {
        name = "Arial";
      }
      // The retry happens only when StringUtil.hasText accepts the substitute.
      if (StringUtil.hasText(name)) {
        font = findFont(name, style);
      }
    }
    return font;
  }
}
