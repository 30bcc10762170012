/*
 * Reads a frameset description from the builder's settings reader into a tree of PageProps.
 * parseFrameset loops over child elements until the frameset ends. It adds a child PageProps for
 * each frame or nested frameset and recurses into it. Size, title, layout and splitbar elements
 * set properties on the current page. Unknown elements are skipped so the reader stays in step.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.ValueFormats;

class FramesetParser {
  private static char[] SPLIT_CHARS = new char[] {'*', '%'};
  private static final StringIndexMap KEYWORDS = new StringIndexMap("framesetSplitbar", "frameLayout", "sz", "title", "frame", "frameset", "flatBorders", "noBorder", "color", "w", "name", "sourceFileName", "scrollbar", "noResizeAllowed", "linkedToFile", "marH", "marV", "longDesc", "on", "off", "auto");
  
  private static void applyScrolling(app.rtf.PageProps page, String scroll) {
    // Maps auto to 0, on to 1 and off to 2; any other value throws IllegalStateException.
    switch (KEYWORDS.indexOf(scroll)) {
      case 20 :
        page.setMargin(0);
        break;
      case 18 :
        page.setMargin(1);
        break;
      case 19 :
        page.setMargin(2);
        break;
      default:
        throw new IllegalStateException(MessageFormatter.format("Invalid scroll type value {0}.", new Object[] {scroll}));
    }
  }
  
  private static void parseFrameSettings(app.rtf.AbstractDocumentBuilder builder, app.rtf.PageProps page) {
    RtfReader reader = builder.getSettings();
    // Loops over the splitbar's children: spacing comes from w and color from the color value.
    while (reader.findElement("framesetSplitbar")) {
      switch (KEYWORDS.indexOf(reader.getLocalName())) {
        case 9 :
          page.setSpacing(reader.getValInt());
          break;
        case 8 :
          page.setColor(app.rtf.FormatUtils.parseColor(reader.getValAttribute()));
          break;
        case 6 :
        case 7 :
          // flatBorders and noBorder apply only when their value is true, and the element name
          // itself selects the border value.
          if (reader.getValBoolean()) {
            page.setLevel(app.rtf.TableStyleMaps.parseCellBorder(reader.getLocalName()));
          }
          break;
        default:
          reader.skipElement();
      }
    }
  }
  
  static void parseFrameset(app.rtf.AbstractDocumentBuilder builder, app.rtf.PageProps page, boolean nameOnly) {
    RtfReader reader = builder.getSettings();
    while (reader.findElement("frameset")) {
      int index = KEYWORDS.indexOf(reader.getLocalName());
      app.rtf.PageProps child;
      switch (index) {
        case 4 :
          child = new app.rtf.PageProps();
          // Each frame or nested frameset becomes a new entry in the page's filter list, in
          // document order.
          page.getFilter().add(child);
          parseFrame(builder, child, nameOnly);
          break;
        case 5 :
          child = new app.rtf.PageProps();
          page.getFilter().add(child);
          parseFrameset(builder, child, nameOnly);
          break;
        case 0 :
          parseFrameSettings(builder, page);
          break;
        case 1 :
          page.setOffset(app.rtf.TableStyleMaps.parseLayoutFlag(reader.getValAttribute()));
          break;
        case 2 :
          setSize(page, reader.getValAttribute());
          break;
        case 3 :
          page.setTitle(reader.getValAttribute());
          break;
        default:
          reader.skipElement();
      }
    }
  }
  
  private static void setSize(app.rtf.PageProps page, String size) {
    // The suffix picks the kind: % gives 2, * gives 3 and none gives 1. The count is the rounded
    // number left after trimming those marks, so 25% gives kind 2 and count 25.
    page.setKind(size.endsWith("%") ? 2 : (size.endsWith("*") ? 3 : 1));
    page.setCount(ValueFormats.parseIntRounded(MessageFormatter.trimChars(size, SPLIT_CHARS)));
  }
  
  private static void parseFrame(app.rtf.AbstractDocumentBuilder builder, app.rtf.PageProps page, boolean nameOnly) {
    RtfReader reader = builder.getSettings();
    while (reader.findElement("frame")) {
      String name = reader.getLocalName();
      switch (KEYWORDS.indexOf(name)) {
        case 10 :
          page.setDescription(reader.getValAttribute());
          break;
        case 11 :
          // With nameOnly, the location comes from resolving the element's id attribute through
          // the builder; otherwise the val attribute is taken as is.
          page.setLocation(nameOnly ? builder.resolvePath(reader.getAttribute("id", null)) : reader.getValAttribute());
          break;
        case 12 :
          applyScrolling(page, reader.getValAttribute());
          break;
        case 13 :
          page.setLocked(reader.getValBoolean());
          break;
        case 14 :
          page.setVisible(reader.getValBoolean());
          break;
        case 15 :
          page.setRows(reader.getValInt());
          break;
        case 16 :
          page.setColumns(reader.getValInt());
          break;
        case 17 :
          break;
        case 2 :
          setSize(page, reader.getValAttribute());
          break;
        case 3 :
          page.setTitle(reader.getValAttribute());
          break;
        default:
          reader.skipElement();
      }
    }
  }
}
