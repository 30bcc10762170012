/*
 * Loads AWT fonts from font sources and finds them again by name. getFont first makes sure the
 * font's source is loaded, then scans the loaded fonts for a case-insensitive name match. Finally
 * it derives a copy with the requested style flags and size. Each source is loaded at most once,
 * and the loadedSources set tracks this across calls.
 */
package pdf;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FontCache {
  private Set<Font> fonts = new HashSet();
  private final Set<DataSourceBase> loadedSources;

  public FontCache() {
    this.loadedSources = new HashSet();
  }

  /**
   * Linear scan that returns the first loaded font whose name matches, ignoring case, or null when
   * none matches.
   */
  private Font findFont(String name) {
    Iterator it = this.fonts.iterator();

    Font f;
    do {
      if (!it.hasNext()) {
        return null;
      }

      f = (Font)it.next();
    } while (!StringUtil.equalsIgnoreCase(f.getName(), name));

    return f;
  }

  private void loadFont(DataSourceBase source) {
    // The source is marked as loaded before the attempt, so a source that fails is never tried
    // again.
    if (!this.loadedSources.contains(source)) {
      this.loadedSources.add(source);
      Font font = null;

      try {
        if (source instanceof FontFile) {
          FontFile file2 = (FontFile)source;
          String filename = file2.getPath();

          if (!(new File(filename)).exists()) {
            throw new IllegalStateException("Font file not found: " + filename);
          }

          // Type 0 is Font.TRUETYPE_FONT, so both branches read the data as TrueType.
          font = Font.createFont(0, new File(filename));
        } else if (source instanceof ByteArrayStreamSource) {
          byte[] data = ((ByteArrayStreamSource)source).getData();
          InputStream input = new ByteArrayInputStream(data);
          font = Font.createFont(0, input);
        }

        this.fonts.add(font);
      } catch (Throwable e) {
        e.printStackTrace();
      }

    }
  }

  public Font getFont(FontInfo2 fontInfo) {
    this.loadFont(fontInfo.getFont().getTable());
    Font font2 = this.findFont(fontInfo.getName());
    // The flags become the AWT style, and the result is null when no loaded font carries the
    // requested name.
    Font result = font2 != null ? font2.deriveFont(fontInfo.getFlags(), fontInfo.getSize()) : null;

    return result;
  }
}
