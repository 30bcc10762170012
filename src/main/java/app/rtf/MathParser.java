/*
 * Converts an OMML math paragraph, read element by element through the builder's XML reader, into
 * nested nodes on an AbstractDocumentBuilder. Most constructs (fraction, function, radical, n-ary,
 * matrix, scripts, limits and the wrapper constructs) open a RunElement node holding a
 * construct-specific property object and a FormatProperties. They then loop with findElement(tag)
 * over that tag's children, dispatching each child mostly by its index in MATH_ELEMENT_NAMES, and
 * close with endNodeOfType(29). Property elements fill the open construct's property object,
 * ctrlPr elements fill its FormatProperties, and argument elements recurse through parseElements.
 * Unrecognised children are skipped, or, inside argument content, handed to ContentDispatcher.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;
import pdf.XmlCursor;

class MathParser {
  // Local names of OMML elements; the switch cases below use their indexes.
  private static final StringIndexMap MATH_ELEMENT_NAMES = new StringIndexMap("oMath", "oMathParaPr", "jc", "acc", "bar", "borderBox", "box", "d", "eqArr", "f", "func", "groupChr", "limLow", "limUpp", "m", "nary", "oMathPara", "phant", "rad", "sPre", "sSub", "sSubSup", "sSup", "argPr", "ctrlPr", "e", "fPr", "den", "num", "type", "funcPr", "fName", "lim", "limUppPr", "limLowPr", "mr", "mPr", "baseJc", "cGp", "cGpRule", "cSp", "mcs", "plcHide", "rSp", "rSpRule", "mc", "mcPr", "count", "mcJc", "naryPr", "sub", "sup", "chr", "grow", "limLoc", "subHide", "supHide", "deg", "radPr", "degHide", "sPrePr", "sSubPr", "sSubSupPr", "sSupPr", "alnScr", "argSz", "pos", "hideBot", "hideLeft", "hideRight", "hideTop", "strikeBLTR", "strikeH", "strikeTLBR", "strikeV", "aln", "brk", "diff", "noBreak", "opEmu", "begChr", "endChr", "sepChr", "shp", "maxDist", "objDist", "vertJc", "show", "transp", "zeroAsc", "zeroDesc", "zeroWid", "del", "ins", "rPr");
  
  /**
   * Reads the alnAt attribute of the current element into a ClampedValue. A missing or blank
   * attribute gives 0; otherwise the text goes through ValueFormats.parseIntLenient. Used for the
   * brk element inside boxPr.
   */
  static ClampedValue parseAlignment(RtfReader settings) {
    ClampedValue alnat = new ClampedValue();
    String alnatStr = settings.getAttribute("alnAt", null);
    alnat.setValue(StringUtil.hasText(alnatStr) ?
        ValueFormats.parseIntLenient(alnatStr) : 0);
    return alnat;
  }
  
  /**
   * Entry point for an oMathPara element. The paragraph node is added first with an empty
   * TableStyleRule, which is filled later only if an oMathParaPr child carries jc. Each oMath
   * child becomes its own argument node via parseOMath, and any other child is skipped.
   */
  static void parseMathParagraph(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    TableStyleRule style = new TableStyleRule();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), style));
    RtfReader settings = rtfBuilder.getSettings();
    settings.advance();
    // The loop runs while findElement finds another child inside oMathPara.
    while (settings.findElement("oMathPara")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 0:
          parseOMath(rtfBuilder);
          break;
        case 1:
          parseOMathParaPr(settings, style);
          break;
        default:
          settings.skipElement();
          break;
      } 
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * Fills a delimiter's CharacterEmitter from dPr. begChr, endChr and sepChr pass their
   * single-character value to the matching write call, shp is mapped through
   * EnumConverter.toBracketKind, grow is a boolean, and ctrlPr goes to the delimiter's
   * FormatProperties. Every handled case uses continue, so only unmatched children reach
   * skipElement below the switch.
   */
  private static void parseDelimiterPr(AbstractDocumentBuilder rtfBuilder, CharacterEmitter props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("dPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 80:
          props.writeTextChar(settings.getValueChar());
          continue;
        case 81:
          props.writeCloseParen(settings.getValueChar());
          continue;
        case 82:
          props.writeSeparatorChar(settings.getValueChar());
          continue;
        case 83:
          props.writeCodeInt(EnumConverter.toBracketKind(settings.getText()));
          continue;
        case 53:
          props.writeBoolFlag(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Only the type child of fPr changes the fraction's properties, converted by
   * EnumConverter.toRuleKind. ctrlPr fills the formatting, and anything else is skipped.
   */
  private static void parseFractionPr(AbstractDocumentBuilder rtfBuilder, TableRowCheck props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("fPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 29:
          props.setRunFlag(EnumConverter.toRuleKind(settings.getText()));
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Reads a ctrlPr block into the given FormatProperties, in document order. del and ins both go
   * through RevisionHelper.readRunRevision and differ only in the deletion flag, while rPr goes
   * through RunPropertyReader.readRunProperties.
   */
  private static void parseCtrlPr(AbstractDocumentBuilder rtfBuilder, FormatProperties formatting) {
    boolean deletion;
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("ctrlPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 92:
          deletion = true;
          RevisionHelper.readRunRevision(rtfBuilder, formatting, deletion);
          continue;
        case 93:
          deletion = false;
          RevisionHelper.readRunRevision(rtfBuilder, formatting, deletion);
          continue;
        case 94:
          RunPropertyReader.readRunProperties(rtfBuilder, formatting);
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Shared reader for property elements whose only child of interest is ctrlPr: funcPr, limLowPr,
   * limUppPr, sPrePr, sSubPr and sSupPr. The tag name only decides where the loop stops, and
   * children are matched by string rather than by index.
   */
  private static void parseCtrlPrWithin(AbstractDocumentBuilder rtfBuilder, FormatProperties formatting, String tagName) {
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement(tagName)) {
      if ("ctrlPr".equals(settings.getLocalName())) {
        parseCtrlPr(rtfBuilder, formatting);
      } else {
        settings.skipElement();
      } 
    } 
  }
  
  /**
   * groupChrPr: chr gives the character, pos is converted by readIntValue, and vertJc by
   * EnumConverter.toShapeKind.
   */
  private static void parseGroupCharPr(AbstractDocumentBuilder rtfBuilder, ShapeOptionWriter props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("groupChrPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 52:
          props.writeCharOption(settings.getValueChar());
          continue;
        case 66:
          props.writeLineOption(readIntValue(settings));
          continue;
        case 86:
          props.writeShadowOffset(EnumConverter.toShapeKind(settings.getText()));
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Reads mPr into the matrix's DrawingProperties. The two rule elements, rSpRule and cGpRule, are
   * clamped to 0..4 by readClampedLevel, while rSp, cSp and cGp are stored as raw integers.
   * plcHide is a boolean, baseJc goes through readEnumValue, and mcs fills the PropertyList
   * returned by props.getFormatting().
   */
  private static void parseMathPr(AbstractDocumentBuilder rtfBuilder, DrawingProperties props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("mPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 44:
          props.setLeftIndent(readClampedLevel(settings));
          continue;
        case 43:
          props.setRightIndent(settings.getIntText());
          continue;
        case 42:
          props.setVisible(settings.getBooleanText());
          continue;
        case 41:
          parseMcs(rtfBuilder, props.getFormatting());
          continue;
        case 40:
          props.setWidth(settings.getIntText());
          continue;
        case 39:
          props.setBottomPadding(readClampedLevel(settings));
          continue;
        case 38:
          props.setTopPadding(settings.getIntText());
          continue;
        case 37:
          props.setCellSpacing(readEnumValue(settings));
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * naryPr: chr is the operator character, and grow, subHide and supHide are booleans. limLoc is
   * converted by EnumConverter.toNaryKind and stored through setCellSpacing.
   */
  private static void parseNaryPr(AbstractDocumentBuilder rtfBuilder, RtfPropertyWriter2 props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("naryPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 52:
          props.setSymbolChar(settings.getValueChar());
          continue;
        case 53:
          props.setVisibleFlag(settings.getBooleanText());
          continue;
        case 54:
          props.setCellSpacing(EnumConverter.toNaryKind(settings.getText()));
          continue;
        case 55:
          props.setLockFlag(settings.getBooleanText());
          continue;
        case 56:
          props.setHiddenFlag(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Maps the five phantPr booleans in list order: show, transp, zeroAsc, zeroDesc and zeroWid go
   * to setFlagOne through setFlagFive.
   */
  private static void parsePhantPr(AbstractDocumentBuilder rtfBuilder, BooleanControlWords props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("phantPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 87:
          props.setFlagOne(settings.getBooleanText());
          continue;
        case 88:
          props.setFlagTwo(settings.getBooleanText());
          continue;
        case 89:
          props.setFlagThree(settings.getBooleanText());
          continue;
        case 90:
          props.setFlagFour(settings.getBooleanText());
          continue;
        case 91:
          props.setFlagFive(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * degHide is the only radPr setting kept besides ctrlPr.
   */
  private static void parseRadPr(AbstractDocumentBuilder rtfBuilder, HiddenPropertyHandler props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("radPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 59:
          props.setHidden(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Only alnScr is kept from sSubSupPr. parseScript calls this only when the props object's kind()
   * is 28, and the SpecialCharNode cast relies on that check.
   */
  private static void parseSSubSupPr(AbstractDocumentBuilder rtfBuilder, SpecialCharNode props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("sSubSupPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 64:
          props.setFlag(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Walks mcs and reads each mc child into the same PropertyList, in document order; other
   * children are skipped.
   */
  private static void parseMcs(AbstractDocumentBuilder rtfBuilder, PropertyList props) {
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("mcs")) {
      if (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName()) == 45) {
        parseMc(rtfBuilder, props);
        continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Collects argSz from argPr; if several appear, the last one wins. The value is applied only
   * when it is non-zero and the enclosing props is a LayoutKind, so argSz 0 leaves the level
   * untouched. For example, argSz -1 inside an e element, whose props is LayoutKind(8), calls
   * setLevel(-1).
   */
  private static void parseArgPr(AbstractDocumentBuilder rtfBuilder, ShapeDefaults props) {
    int argSize = 0;
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("argPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 65:
          argSize = settings.getIntText();
          continue;
      } 
      settings.skipElement();
    } 
    if (argSize != 0 && props instanceof LayoutKind)
      ((LayoutKind)props).setLevel(argSize); 
  }
  
  /**
   * Called for every non-e child of a construct read by parseSimpleElement. A property element is
   * read only when both its name and props.kind() match one of the pairs below, and the cast
   * relies on that kind check. For example, a dPr under a props of kind 6 goes to
   * parseDelimiterPr, while a dPr under any other kind, or any unlisted child, is skipped whole.
   */
  private static void parseElementPr(AbstractDocumentBuilder rtfBuilder, ShapeDefaults props, FormatProperties formatting) {
    XmlCursor settings = rtfBuilder.getSettings();
    if (props.kind() == 2 && "accPr".equals(settings.getLocalName())) {
      parseAccPr(rtfBuilder, (CombiningMarkFilter)props, formatting);
    } else if (props.kind() == 3 && "barPr".equals(settings.getLocalName())) {
      parseBarPr(rtfBuilder, (DocSetting)props, formatting);
    } else if (props.kind() == 4 && "borderBoxPr".equals(settings.getLocalName())) {
      parseBorderBoxPr(rtfBuilder, (FlagSettings)props, formatting);
    } else if (props.kind() == 5 && "boxPr".equals(settings.getLocalName())) {
      parseBoxPr(rtfBuilder, (RtfShapePropertyWriter)props, formatting);
    } else if (props.kind() == 6 && "dPr".equals(settings.getLocalName())) {
      parseDelimiterPr(rtfBuilder, (CharacterEmitter)props, formatting);
    } else if (props.kind() == 9 && "eqArrPr".equals(settings.getLocalName())) {
      parseEqArrPr(rtfBuilder, (PropertyWriter3)props, formatting);
    } else if (props.kind() == 15 && "groupChrPr".equals(settings.getLocalName())) {
      parseGroupCharPr(rtfBuilder, (ShapeOptionWriter)props, formatting);
    } else if (props.kind() == 22 && "phantPr".equals(settings.getLocalName())) {
      parsePhantPr(rtfBuilder, (BooleanControlWords)props, formatting);
    } else {
      settings.skipElement();
    } 
  }
  
  /**
   * Argument content read this way opens and closes its own node.
   */
  private static void parseElements(AbstractDocumentBuilder rtfBuilder, ShapeDefaults props, String tagName) throws IOException, ParserConfigurationException, SAXException {
    parseElementsUntil(rtfBuilder, props, tagName, true);
  }
  
  /**
   * Reads the children of an argument element (e, num, den, sub, sup, deg, lim, fName or oMath)
   * until tagName ends. Nested oMath and oMathPara children are read by a recursive call with
   * boundary false and the same tagName as its stop condition, so their content lands in the
   * current node. Math constructs go to their own parsers, while argPr and ctrlPr adjust this
   * argument.
   */
  private static void parseElementsUntil(AbstractDocumentBuilder rtfBuilder, ShapeDefaults props, String tagName, boolean boundary) throws IOException, ParserConfigurationException, SAXException {
    // A fresh FormatProperties per call. ctrlPr children write into it, and when boundary is true
    // it is the one given to the new RunElement.
    FormatProperties formatting = new FormatProperties();
    // Only the outer call opens and closes a node; nested oMath/oMathPara content is added to it.
    if (boundary)
      rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting)); 
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement(tagName)) {
      ShapeDefaults child;
      String nextStr;
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 23:
          parseArgPr(rtfBuilder, props);
          continue;
        case 16:
          parseElementsUntil(rtfBuilder, props, tagName, false);
          continue;
        case 14:
          parseMath(rtfBuilder);
          continue;
        case 10:
          parseFunction(rtfBuilder);
          continue;
        case 9:
          parseFraction(rtfBuilder);
          continue;
        // Constructs made of a base e plus one property element share parseSimpleElement; only the
        // property object and the end tag differ.
        case 8:
          child = new PropertyWriter3();
          nextStr = "eqArr";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        case 7:
          child = new CharacterEmitter();
          nextStr = "d";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        case 6:
          child = new RtfShapePropertyWriter();
          nextStr = "box";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        case 5:
          child = new FlagSettings();
          nextStr = "borderBox";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        case 4:
          child = new DocSetting();
          nextStr = "bar";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        case 3:
          child = new CombiningMarkFilter();
          nextStr = "acc";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        case 0:
          parseElementsUntil(rtfBuilder, props, tagName, false);
          continue;
        case 11:
          child = new ShapeOptionWriter();
          nextStr = "groupChr";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        // limLow and limUpp share parseLimit and differ only in their property object and end tag.
        case 12:
          child = new FieldMatcher();
          nextStr = "limLow";
          parseLimit(rtfBuilder, child, nextStr);
          continue;
        case 13:
          child = new FieldMarkMatcher();
          nextStr = "limUpp";
          parseLimit(rtfBuilder, child, nextStr);
          continue;
        case 15:
          parseNary(rtfBuilder);
          continue;
        case 18:
          parseRadical(rtfBuilder);
          continue;
        case 17:
          child = new BooleanControlWords();
          nextStr = "phant";
          parseSimpleElement(rtfBuilder, child, nextStr);
          continue;
        // The four script constructs share parseScript. Inside it, the props kind decides which of
        // sub, sup and sSubSupPr are read.
        case 19:
          child = new SpecialTokenMatcher();
          nextStr = "sPre";
          parseScript(rtfBuilder, child, nextStr);
          continue;
        case 21:
          child = new SpecialCharNode();
          nextStr = "sSubSup";
          parseScript(rtfBuilder, child, nextStr);
          continue;
        case 20:
          child = new NestedFieldRule();
          nextStr = "sSub";
          parseScript(rtfBuilder, child, nextStr);
          continue;
        case 22:
          child = new ListNumberMatcher();
          nextStr = "sSup";
          parseScript(rtfBuilder, child, nextStr);
          continue;
      } 
      // Anything not matched above, such as a math run, which has no entry in MATH_ELEMENT_NAMES,
      // is read by the general content dispatcher instead of being skipped.
      ContentDispatcher.parseElement(rtfBuilder);
    } 
    if (boundary)
      rtfBuilder.endNodeOfType(29); 
  }
  
  /**
   * accPr: only chr, the accent character, and ctrlPr are read.
   */
  private static void parseAccPr(AbstractDocumentBuilder rtfBuilder, CombiningMarkFilter props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("accPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 52:
          props.writeChar(settings.getValueChar());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * eqArrPr: maxDist and objDist are booleans, rSp is a raw integer, rSpRule is clamped to 0..4,
   * and baseJc goes through readEnumValue.
   */
  private static void parseEqArrPr(AbstractDocumentBuilder rtfBuilder, PropertyWriter3 props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("eqArrPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 84:
          props.writeKeepNext(settings.getBooleanText());
          continue;
        case 85:
          props.writeKeepTogether(settings.getBooleanText());
          continue;
        case 43:
          props.writeSpacingAfter(settings.getIntText());
          continue;
        case 44:
          props.writeSpacingBefore(readClampedLevel(settings));
          continue;
        case 37:
          props.writeAlignment(readEnumValue(settings));
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * barPr: pos goes through readIntValue to setRestartPage.
   */
  private static void parseBarPr(AbstractDocumentBuilder rtfBuilder, DocSetting props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("barPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 66:
          props.setRestartPage(readIntValue(settings));
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Each of the eight borderBoxPr booleans has its own setter, matched by element name rather than
   * list position. hideBot goes to 15050, hideTop to 15060, hideLeft to 15070 and hideRight to
   * 15080; strikeBLTR, strikeH, strikeTLBR and strikeV go to 15090 through 15120.
   */
  private static void parseBorderBoxPr(AbstractDocumentBuilder rtfBuilder, FlagSettings props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("borderBoxPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 67:
          props.setFlagProp15050(settings.getBooleanText());
          continue;
        case 68:
          props.setFlagProp15070(settings.getBooleanText());
          continue;
        case 69:
          props.setFlagProp15080(settings.getBooleanText());
          continue;
        case 70:
          props.setFlagProp15060(settings.getBooleanText());
          continue;
        case 71:
          props.setFlagProp15090(settings.getBooleanText());
          continue;
        case 72:
          props.setFlagProp15100(settings.getBooleanText());
          continue;
        case 73:
          props.setFlagProp15110(settings.getBooleanText());
          continue;
        case 74:
          props.setFlagProp15120(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * boxPr: noBreak, diff, opEmu and aln are booleans. brk is read from its alnAt attribute via
   * parseAlignment, so a brk without that attribute yields a ClampedValue of 0.
   */
  private static void parseBoxPr(AbstractDocumentBuilder rtfBuilder, RtfShapePropertyWriter props, FormatProperties formatting) {
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("boxPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 24:
          parseCtrlPr(rtfBuilder, formatting);
          continue;
        case 78:
          props.setLayoutInCell(settings.getBooleanText());
          continue;
        case 77:
          props.setBehindText(settings.getBooleanText());
          continue;
        case 79:
          props.setRelative(settings.getBooleanText());
          continue;
        case 76:
          props.setHyperlink(parseAlignment(settings));
          continue;
        case 75:
          props.setAnchorLocked(settings.getBooleanText());
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Only jc, converted by EnumConverter.toParaAlign, is kept from oMathParaPr. It sets the
   * TableStyleRule that parseMathParagraph passed to the paragraph's RunElement.
   */
  private static void parseOMathParaPr(RtfReader settings, TableStyleRule style) {
    while (settings.findElement("oMathParaPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 2:
          style.setValue(EnumConverter.toParaAlign(settings.getText()));
          continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Clamps integer text to 1..255: 0 or a negative count becomes 1, 300 becomes 255, and 12 stays
   * 12. Used for the mc count.
   */
  static int readClampedSize(RtfReader settings) {
    int size = settings.getIntText();
    if (size < 1) {
      size = 1;
    } else if (size > 255) {
      size = 255;
    } 
    return size;
  }
  
  /**
   * An oMath element becomes one argument node whose props is a FixedFlagsNode; its content is
   * read until oMath ends.
   */
  static void parseOMath(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    ShapeDefaults props = new FixedFlagsNode();
    parseElements(rtfBuilder, props, "oMath");
  }
  
  /**
   * Reads only the mcPr child of an mc; other children are skipped.
   */
  private static void parseMc(AbstractDocumentBuilder rtfBuilder, PropertyList props) {
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("mc")) {
      if (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName()) == 46) {
        parseMcPr(rtfBuilder, props);
        continue;
      } 
      settings.skipElement();
    } 
  }
  
  /**
   * Shared reader for acc, bar, borderBox, box, d, eqArr, groupChr and phant. The node is opened
   * with the given props, and each e child becomes an argument node. Every other child, including
   * the property element, goes to parseElementPr, which skips it unless its name fits
   * props.kind().
   */
  private static void parseSimpleElement(AbstractDocumentBuilder rtfBuilder, ShapeDefaults props, String tagName) throws IOException, ParserConfigurationException, SAXException {
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement(tagName)) {
      if (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName()) == 25) {
        parseElement(rtfBuilder);
        continue;
      } 
      parseElementPr(rtfBuilder, props, formatting);
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * Converts element text through EnumConverter.toIntValue; used for pos.
   */
  static int readIntValue(RtfReader settings) {
    return EnumConverter.toIntValue(settings.getText());
  }
  
  /**
   * Each e element becomes an argument node with LayoutKind(8).
   */
  private static void parseElement(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    LayoutKind props = new LayoutKind(8);
    parseElements(rtfBuilder, props, "e");
  }
  
  /**
   * count defaults to 1 when mcPr has no count child and is otherwise clamped to 1..255. addCopies
   * runs after the loop, so the final count and mcJc mode apply together. For example, count 0 is
   * raised to 1 and passed as addCopies(mcPr, 1).
   */
  private static void parseMcPr(AbstractDocumentBuilder rtfBuilder, PropertyList props) {
    ModeHolder mcPr = new ModeHolder();
    int count = 1;
    RtfReader settings = rtfBuilder.getSettings();
    while (settings.findElement("mcPr")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 47:
          count = readClampedSize(settings);
          continue;
        case 48:
          mcPr.setMode(TableStyleMaps.parseHorizontalAlign(settings.getText()));
          continue;
      } 
      settings.skipElement();
    } 
    props.addCopies(mcPr, count);
  }
  
  /**
   * Reads limLow or limUpp; here the builder parameter is props and the construct's property
   * object is brd. e is the base and lim becomes a LayoutKind(16) argument. Either limLowPr or
   * limUppPr contributes only its ctrlPr, whichever tag is present.
   */
  private static void parseLimit(AbstractDocumentBuilder props, ShapeDefaults brd, String tagName) throws IOException, ParserConfigurationException, SAXException {
    FormatProperties formatting = new FormatProperties();
    props.addNode(new RunElement(props.getDocumentContext(), brd, formatting));
    XmlCursor settings = props.getSettings();
    while (settings.findElement(tagName)) {
      String path;
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 25:
          parseElement(props);
          continue;
        case 34:
          path = "limLowPr";
          parseCtrlPrWithin(props, formatting, path);
          continue;
        case 33:
          path = "limUppPr";
          parseCtrlPrWithin(props, formatting, path);
          continue;
        case 32:
          parseElements(props, new LayoutKind(16), "lim");
          continue;
      } 
      settings.skipElement();
    } 
    props.endNodeOfType(29);
  }
  
  /**
   * Clamps integer text to 0..4: -2 becomes 0, 7 becomes 4, and 3 stays 3. Used for rSpRule and
   * cGpRule.
   */
  static int readClampedLevel(RtfReader settings) {
    int level = settings.getIntText();
    if (level < 0) {
      level = 0;
    } else if (level > 4) {
      level = 4;
    } 
    return level;
  }
  
  /**
   * A fraction node holds num as a LayoutKind(12) node and den as a LayoutKind(11) node, in
   * document order. fPr sets the fraction type through parseFractionPr.
   */
  private static void parseFraction(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    TableRowCheck props = new TableRowCheck();
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("f")) {
      String tagName;
      LayoutKind num;
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 28:
          num = new LayoutKind(12);
          tagName = "num";
          parseElements(rtfBuilder, num, tagName);
          continue;
        case 27:
          num = new LayoutKind(11);
          tagName = "den";
          parseElements(rtfBuilder, num, tagName);
          continue;
        case 26:
          parseFractionPr(rtfBuilder, props, formatting);
          continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * Shared reader for sPre, sSub, sSup and sSubSup, where the props kind() filters the children.
   * sup is skipped when the kind is 27, sub when it is 29, and sSubSupPr is read only when it is
   * 28. Otherwise sub and sup become LayoutKind(24) and LayoutKind(25) nodes, and the other
   * property elements contribute only ctrlPr.
   */
  private static void parseScript(AbstractDocumentBuilder rtfBuilder, ShapeDefaults brd, String tagName) throws IOException, ParserConfigurationException, SAXException {
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), brd, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement(tagName)) {
      LayoutKind script;
      String scriptKind, propsTag;
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 25:
          parseElement(rtfBuilder);
          continue;
        case 60:
          propsTag = "sPrePr";
          parseCtrlPrWithin(rtfBuilder, formatting, propsTag);
          continue;
        case 61:
          propsTag = "sSubPr";
          parseCtrlPrWithin(rtfBuilder, formatting, propsTag);
          continue;
        case 63:
          propsTag = "sSupPr";
          parseCtrlPrWithin(rtfBuilder, formatting, propsTag);
          continue;
        case 62:
          if (brd.kind() == 28) {
            parseSSubSupPr(rtfBuilder, (SpecialCharNode)brd, formatting);
            continue;
          } 
          // break leaves the switch and reaches skipElement below, so an sSubSupPr under any other
          // kind is skipped whole.
          break;
        case 51:
          if (brd.kind() == 27) {
            settings.skipElement();
            continue;
          } 
          script = new LayoutKind(25);
          scriptKind = "sup";
          parseElements(rtfBuilder, script, scriptKind);
          continue;
        case 50:
          if (brd.kind() == 29) {
            settings.skipElement();
            continue;
          } 
          script = new LayoutKind(24);
          scriptKind = "sub";
          parseElements(rtfBuilder, script, scriptKind);
          continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * Converts element text through EnumConverter.toEnumOrdinal; used for baseJc.
   */
  static int readEnumValue(RtfReader settings) {
    return EnumConverter.toEnumOrdinal(settings.getText());
  }
  
  /**
   * func: e is the argument, fName becomes a LayoutKind(14) node, and funcPr contributes only
   * ctrlPr.
   */
  private static void parseFunction(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    TableRowFilter props = new TableRowFilter();
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("func")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 25:
          parseElement(rtfBuilder);
          continue;
        case 31:
          parseElements(rtfBuilder, new LayoutKind(14), "fName");
          continue;
        case 30:
          parseCtrlPrWithin(rtfBuilder, formatting, "funcPr");
          continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * Matrix node: mPr fills its DrawingProperties and formatting, and each mr child becomes a row
   * node.
   */
  private static void parseMath(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    DrawingProperties props = new DrawingProperties();
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("m")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 36:
          parseMathPr(rtfBuilder, props, formatting);
          continue;
        case 35:
          parseMatrixRow(rtfBuilder);
          continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * A row node is opened with the two-argument RunElement constructor, so no FormatProperties is
   * passed. Each e child becomes an argument node, and anything else is skipped.
   */
  private static void parseMatrixRow(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    DefaultStyle props = new DefaultStyle();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("mr")) {
      // Matched by string rather than by index, with the same effect as case 25 elsewhere.
      if ("e".equals(settings.getLocalName())) {
        parseElement(rtfBuilder);
        continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * n-ary node: e is the operand, and sub and sup become LayoutKind(24) and LayoutKind(25) nodes,
   * the same kinds parseScript uses. naryPr sets the operator properties.
   */
  private static void parseNary(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    RtfPropertyWriter2 props = new RtfPropertyWriter2();
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("nary")) {
      String tagName;
      LayoutKind child;
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 25:
          parseElement(rtfBuilder);
          continue;
        case 50:
          child = new LayoutKind(24);
          tagName = "sub";
          parseElements(rtfBuilder, child, tagName);
          continue;
        case 51:
          child = new LayoutKind(25);
          tagName = "sup";
          parseElements(rtfBuilder, child, tagName);
          continue;
        case 49:
          parseNaryPr(rtfBuilder, props, formatting);
          continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
  
  /**
   * Radical node: e is the base, deg becomes a LayoutKind(7) node, and radPr sets degHide.
   */
  private static void parseRadical(AbstractDocumentBuilder rtfBuilder) throws IOException, ParserConfigurationException, SAXException {
    HiddenPropertyHandler props = new HiddenPropertyHandler();
    FormatProperties formatting = new FormatProperties();
    rtfBuilder.addNode(new RunElement(rtfBuilder.getDocumentContext(), props, formatting));
    XmlCursor settings = rtfBuilder.getSettings();
    while (settings.findElement("rad")) {
      switch (MATH_ELEMENT_NAMES.indexOf(settings.getLocalName())) {
        case 25:
          parseElement(rtfBuilder);
          continue;
        case 57:
          parseElements(rtfBuilder, new LayoutKind(7), "deg");
          continue;
        case 58:
          parseRadPr(rtfBuilder, props, formatting);
          continue;
      } 
      settings.skipElement();
    } 
    rtfBuilder.endNodeOfType(29);
  }
}
