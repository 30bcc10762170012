/*
 * Writes the RTF \fonttbl group from the root document's text styles. Each font gets its own
 * group: \f with its list position, then the family, \fcharset, an optional pitch, optional
 * \*\panose bytes and an optional \*\falt name, then the text from getType and an end of
 * statement. The \f number is the font's position in the list, so it changes if the list is
 * reordered.
 */
package app.rtf;

import pdf.StringUtil;

class FontTableWriter3
{
  static void writeFontTable(ParseContext context)
  {
    RtfWriter styleStack = context.getStyleStack();

    styleStack.newline();
    // openControl opens the group that the closeGroup after the loop ends.
    styleStack.openControl("\\fonttbl");

    FontList registeredFonts = context.getRootDocument().getTextStyles();

    for (int i = 0; i < registeredFonts.size(); i++) {
      styleStack.newline();
      styleStack.openGroup();

      StyleSettings font = registeredFonts.get(i);

      styleStack.writeNamedInt("\\f", i);
      writeFamily(styleStack, font);
      // getOffset holds the font's charset, as the font table readers store it.
      styleStack.writeNamedInt("\\fcharset", font.getOffset());
      writePitch(styleStack, font);
      writePanose(styleStack, font);

      if (StringUtil.hasText(font.getCustomStyleName())) {
        styleStack.writeOptionalKeyValue("\\*\\falt", font.getCustomStyleName());
      }

      styleStack.writeText(font.getType());
      styleStack.endStatement();
      styleStack.closeGroup();
    }

    styleStack.closeGroup();
    styleStack.newline();
  }

  /**
   * getComponents holds the family code here. Codes 1 to 5 map to roman, swiss, modern, script and
   * decor, and any other value writes \fnil.
   */
  private static void writeFamily(RtfWriter writer, StyleSettings script) {
    int type = script.getComponents();

    String family;
    switch (type) {
    case 1:
      family = "\\froman";
      break;
    case 2:
      family = "\\fswiss";
      break;
    case 3:
      family = "\\fmodern";
      break;
    case 4:
      family = "\\fscript";
      break;
    case 5:
      family = "\\fdecor";
      break;
    default:
      family = "\\fnil";
    }

    writer.writeGroupText(family);
  }

  private static void writePitch(RtfWriter writer, StyleSettings script) {
    // getName holds the pitch code here: 1 and 2 write \fprq1 and \fprq2, and any other value
    // writes nothing.
    int variant = script.getName();

    switch (variant) {
    case 1:
      writer.writeGroupText("\\fprq1");
      break;
    case 2:
      writer.writeGroupText("\\fprq2");
    }
  }

  private static void writePanose(RtfWriter writer, StyleSettings script)
  {
    // Panose is written only when key bytes exist, as raw bytes inside an ignorable \*\panose
    // group.
    if (script.getKey() != null) {
      writer.openControl("\\*\\panose");
      writer.writeBytes(script.getKey());
      writer.closeGroup();
    }
  }
}
