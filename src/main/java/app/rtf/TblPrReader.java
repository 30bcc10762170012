/*
 * Reads table property elements from the document reader into a StyleProperties. Each element or
 * attribute name is looked up in tblPropNames, and its value is stored either under a numeric
 * attribute key or through a dedicated setter. readTblPr advances into the current element and
 * walks its children, handling the first seven names itself and passing the rest to
 * readTblPrGeneral. readTblPrEx sends every tblPrEx child to that same general reader. Borders and
 * cell margins are read from nested elements, while tblpPr and tblLayout are read from attributes;
 * unrecognized elements are skipped.
 */
package app.rtf;

import pdf.StringIndexMap;
import pdf.XmlCursor;

class TblPrReader {

  /**
   * The case numbers below are positions in this array, so inserting a name shifts every later
   * case. The names top, left, bottom and right (27 to 30) are shared by the border and
   * cell-margin readers.
   */
  private static final StringIndexMap tblPropNames = new StringIndexMap(
      new String[] { "tblStyle", "tblpPr", "tblOverlap", "tblRtl", "bidiVisual", "tblStyleRowBandSize",
          "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor",
          "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc", "tblCellSpacing", "tblInd",
          "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "annotation", "top", "left", "bottom", "right",
          "insideH", "insideV", "type" });

  /**
   * Only the general properties apply here: a child such as tblStyle or tblOverlap falls to
   * readTblPrGeneral's default and is skipped.
   */
  static void readTblPrEx(StyleProperties stylePr, AbstractDocumentBuilder context) {
    XmlCursor settings = context.getSettings();
    while (settings.findElement("tblPrEx")) {
      readTblPrGeneral(stylePr, context);
    }
  }

  /**
   * When explicitNone is false the properties are marked visible before any child is read. The
   * element name read after advance bounds the findElement loop over its children.
   */
  static void readTblPr(StyleProperties tableProperties, AbstractDocumentBuilder context, boolean explicitNone) {
    if (!explicitNone)
      tableProperties.setVisible(true);
    RtfReader reader = context.getSettings();
    reader.advance();
    String tagName = reader.getLocalName();
    while (reader.findElement(tagName)) {
      int n;
      boolean flag;
      Object object;
      boolean pos;
      switch (tblPropNames.indexOf(reader.getLocalName())) {
        case 0:
          tableProperties.setSize(context.visit(reader.getValAttribute(), 11));
          break;
        case 1:
          readTblPosition(tableProperties, reader);
          break;
        case 2:
          // Only the value "Never" stores false under key 4350; any other value leaves that key
          // unset.
          pos = "Never".equals(reader.getValAttribute());
          if (pos) {
            n = 4350;
            flag = false;
            object = Boolean.valueOf(flag);
            tableProperties.setAttr(n, object);
          }
          break;
        case 3:
          reader.skipElement();
          break;
        case 4:
          n = 4380;
          object = Boolean.valueOf(reader.getValBoolean());
          tableProperties.setAttr(n, object);
          break;
        case 5:
          n = 4500;
          object = Integer.valueOf(reader.getValInt());
          tableProperties.setAttr(n, object);
          break;
        case 6:
          n = 4510;
          object = Integer.valueOf(reader.getValInt());
          tableProperties.setAttr(n, object);
          break;
        default:
          readTblPrGeneral(tableProperties, context);
          break;
      }
    }
  }

  // Floating table positioning is stored as attributes of tblpPr.
  private static void readTblPosition(StyleProperties tableProperties, RtfReader reader) {
    // Walks the attributes of tblpPr. The four text distances, tblpX and tblpY are stored as plain
    // integers. The anchor and spec attributes go through TableStyleMaps converters, with
    // vertAnchor using parseShadingIndex with true. Any attribute without a case is ignored.
    while (reader.hasMoreAttributes()) {
      int n;
      Integer value;
      switch (tblPropNames.indexOf(reader.getLocalName())) {
        case 7:
          n = 4210;
          value = Integer.valueOf(reader.getIntValue());
          tableProperties.setAttr(n, value);
          break;
        case 8:
          n = 4270;
          value = Integer.valueOf(reader.getIntValue());
          tableProperties.setAttr(n, value);
          break;
        case 9:
          n = 4220;
          value = Integer.valueOf(reader.getIntValue());
          tableProperties.setAttr(n, value);
          break;
        case 10:
          n = 4280;
          value = Integer.valueOf(reader.getIntValue());
          tableProperties.setAttr(n, value);
          break;
        case 11:
          n = 4160;
          value = Integer.valueOf(TableStyleMaps.parseShadingIndex(reader.getText(), true));
          tableProperties.setAttr(n, value);
          break;
        case 12:
          n = 4150;
          value = Integer.valueOf(TableStyleMaps.parseCharMargin(reader.getText()));
          tableProperties.setAttr(n, value);
          break;
        case 13:
          n = 4180;
          value = Integer.valueOf(TableStyleMaps.parseHorizontalAlign(reader.getText()));
          tableProperties.setAttr(n, value);
          break;
        case 14:
          n = 4170;
          value = Integer.valueOf(reader.getIntValue());
          tableProperties.setAttr(n, value);
          break;
        case 15:
          n = 4200;
          value = Integer.valueOf(TableStyleMaps.parseVerticalAlign(reader.getText()));
          tableProperties.setAttr(n, value);
          break;
        case 16:
          n = 4190;
          value = Integer.valueOf(reader.getIntValue());
          tableProperties.setAttr(n, value);
          break;
      }
    }
  }

  /**
   * Cases that break share the single setAttr at the end with their chosen key and value. Cases
   * with their own reader or setter return first. The default skips the element so the reader
   * stays in step with the enclosing loop.
   */
  private static void readTblPrGeneral(StyleProperties tableProperties, AbstractDocumentBuilder context) {
    int n, align;
    Object object;
    RtfReader rtfReader = context.getSettings();
    switch (tblPropNames.indexOf(rtfReader.getLocalName())) {
      case 17:
        n = 4230;
        object = rtfReader.readMeasure();
        break;
      case 18:
        align = ValueMapper.parseAlignment(rtfReader.getValAttribute());
        tableProperties.setAlignment(align);
        return;
      case 19:
        n = 4290;
        object = Integer.valueOf(rtfReader.getMeasureInt());
        break;
      case 20:
        n = 4340;
        object = Integer.valueOf(rtfReader.getMeasureInt());
        break;
      case 21:
        readTblBorders(tableProperties, rtfReader);
        return;
      case 22:
        n = 4330;
        object = rtfReader.readShadingSpec();
        break;
      case 23:
        readTblLayout(tableProperties, rtfReader);
        return;
      case 24:
        readTblCellMar(tableProperties, rtfReader);
        return;
      case 25:
        n = 4140;
        // The tblLook val is stored as the integer FormatUtils.parseHex returns.
        object = Integer.valueOf(FormatUtils.parseHex(rtfReader.getValAttribute()));
        break;
      case 26:
        AnnotationParser.parseDrawing(tableProperties, context);
        return;
      default:
        rtfReader.skipElement();
        return;
    }
    tableProperties.setAttr(n, object);
  }

  /**
   * The borders top, left, bottom, right, insideH and insideV map to keys 4050 to 4100 in steps of
   * 10, each holding the line style read for that edge. Any other child is skipped.
   */
  private static void readTblBorders(StyleProperties stylePr, RtfReader settings) {
    while (settings.findElement("tblBorders")) {
      int n;
      switch (tblPropNames.indexOf(settings.getLocalName())) {
        case 27:
          n = 4050;
          break;
        case 28:
          n = 4060;
          break;
        case 29:
          n = 4070;
          break;
        case 30:
          n = 4080;
          break;
        case 31:
          n = 4090;
          break;
        case 32:
          n = 4100;
          break;
        default:
          settings.skipElement();
          continue;
      }
      stylePr.setAttr(n, settings.readRequiredLineStyle());
    }
  }

  private static void readTblLayout(StyleProperties stylePr, RtfReader settings) {
    while (settings.hasMoreAttributes()) {
      switch (tblPropNames.indexOf(settings.getLocalName())) {
        case 33:
          // Key 4240 is true for every type except "Fixed", so "autofit" gives true and "Fixed"
          // gives false. Without a type attribute the key stays unset.
          stylePr.setAttr(4240, Boolean.valueOf(!"Fixed".equals(settings.getText())));
          break;
      }
    }
  }

  /**
   * The margin names map to different setters: top sets spacing before, left sets indent, bottom
   * sets spacing after and right sets line spacing. Any other child is skipped.
   */
  private static void readTblCellMar(StyleProperties stylePr, RtfReader reader) {
    while (reader.findElement("tblCellMar")) {
      switch (tblPropNames.indexOf(reader.getLocalName())) {
        case 27:
          stylePr.setSpacingBefore(reader.getMeasureInt());
          break;
        case 28:
          stylePr.setIndent(reader.getMeasureInt());
          break;
        case 29:
          stylePr.setSpacingAfter(reader.getMeasureInt());
          break;
        case 30:
          stylePr.setLineSpacing(reader.getMeasureInt());
          break;
        default:
          reader.skipElement();
          break;
      }
    }
  }
}
