/*
 * Converts a date-style XML element into a date pattern string. parseLocale first reads the
 * element's attributes for a language and country. Each child element then appends pattern letters
 * to the Anchored's anchor, doubled when its style is long. A text-properties child supplies
 * character formatting kept alongside any locale id, and unknown children are skipped. The
 * finished Anchored is handed to the context's list styles for indexing.
 */
package app.rtf;

import pdf.XmlCursor;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;

class DateFormatParser {
  private static final StringIndexMap KEYWORDS = new StringIndexMap("text-properties", "text", "day", "month", "year", "era", "day-of-week", "hours", "am-pm", "minutes", "seconds", "language", "country");
  
  private static String doubleIfLong(XmlCursor reader, String s) {
    if (isLongStyle(reader)) { return MessageFormatter.format("{0}{1}", new Object[] {s, s}); }
    return s;
  }
  
  /**
   * Must run while the reader is on the start element. Field-value attributes are consumed by
   * parseFieldValue. A non-empty language or country is stored as a language id under key 380, so
   * en and US become en-US.
   */
  private static void parseLocale(app.rtf.ImportContext context, app.rtf.Anchored anchored) {
    XmlCursor reader = context.getParser();
    reader.advance();
    String language = "";
    String country = "";
    while (reader.hasMoreAttributes()) {
      if (app.rtf.ImportContext.parseFieldValue(reader, anchored)) {
        continue;
      }
      switch (KEYWORDS.indexOf(reader.getLocalName())) {
        case 11 :
          language = reader.getText();
          break;
        case 12 :
          country = reader.getText();
          break;
      }
    }
    if (StringUtil.hasText(language) || StringUtil.hasText(country)) {
      if (anchored.getCursor() == null) {
        anchored.setValues(new app.rtf.FormatProperties());
      }
      anchored.getCursor().put(380, Integer.valueOf(StyleConverter.languageId(MessageFormatter.format("{0}-{1}", new Object[] {language, country}))));
    }
  }
  
  static void convertDateFormat(app.rtf.ImportContext context, boolean text) {
    XmlCursor reader = context.getParser();
    String elementName = reader.getLocalName();
    Anchored anchored = new Anchored();
    parseLocale(context, anchored);
    boolean flag = false;
    while (reader.findElement(elementName)) {
      String format;
      switch (KEYWORDS.indexOf(reader.getLocalName())) {
        case 0 :
          FormatProperties props = CssRunConverter.buildCharacterProperties(context, anchored);
          // Attributes already held, such as the locale id, are copied into the new properties
          // before those replace the old set.
          if (props.size() > 0) {
            if (anchored.getCursor() != null) {
              anchored.getCursor().copyAttrsTo(props);
            }
            anchored.setValues(props);
          }
          continue;
        case 1 :
          format = MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), reader.getText()});
          break;
        case 2 :
          format = MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "d")});
          break;
        case 3 :
          // The month letters are always kept. A textual month adds MM, so a long textual month
          // becomes MMMM, while a numeric one stays M or MM.
          anchored.setAnchor(MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "M")}));
          if (isTextual(reader)) {
            format = MessageFormatter.format("{0}MM", new Object[] {anchored.getAnchor()});
            break;
          }
          continue;
        case 5 :
          format = MessageFormatter.format("{0}g", new Object[] {anchored.getAnchor()});
          break;
        case 6 :
          // Day of week appends d or dd plus dd, giving ddd or dddd.
          format = MessageFormatter.format("{0}{1}dd", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "d")});
          break;
        case 7 :
          format = MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "H")});
          break;
        case 4 :
          // Year gives yy, or yyyy when long.
          format = MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "yy")});
          break;
        case 10 :
          format = MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "s")});
          break;
        case 9 :
          format = MessageFormatter.format("{0}{1}", new Object[] {anchored.getAnchor(), doubleIfLong(reader, "m")});
          break;
        case 8 :
          // The am/pm marker is appended and remembered so that hour letters are switched to
          // 12-hour form after the loop.
          anchored.setAnchor(MessageFormatter.format("{0}am/pm", new Object[] {anchored.getAnchor()}));
          flag = true;
          continue;
        default:
          reader.skipElement();
          continue;
      }
      anchored.setAnchor(format);
    }
    // A 12-hour clock uses lowercase hour letters
    if (flag) { anchored.setAnchor(anchored.getAnchor().replace("H", "h")); }
    context.getListStyles().indexOf(anchored, context.isInText(), text);
  }
  
  private static boolean isLongStyle(XmlCursor reader) {
    // A missing style attribute counts as short, and the comparison ignores case.
    return "long".equals(reader.getAttribute("style", "short").toLowerCase());
  }
  
  private static boolean isTextual(XmlCursor reader) {
    return "true".equals(reader.getAttribute("textual", "false").toLowerCase());
  }
}
