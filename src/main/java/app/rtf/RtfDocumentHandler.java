/*
 * Handles the document-level control words of an RTF stream. For groups it returns a dedicated
 * reader built on the same export context, for a few words it keeps handling them itself, and
 * anything it does not match goes to the base handler. The values it handles are written onto the
 * document's fill settings, the paragraph table's author list, the section properties or the
 * encoder. One map is created per instance and handed to both list readers, so both work on the
 * same map instance.
 */
package app.rtf;

import java.util.HashMap;
import pdf.StringIndexMap;

class RtfDocumentHandler extends TokenHandler
{
 private static final StringIndexMap knownCodePages = new StringIndexMap("\\ansi", "\\mac", "\\pc", "\\pca", "\\ansicpg", "\\deff", "\\stshfloch", "\\stshfdbch", "\\stshfhich", "\\stshfbi");
 private String altName;
 private String panose;
 private HashMap fontIndexes = new HashMap();

 RtfDocumentHandler(ExportContext context) {
  super(context);
 }

 @Override
 ControlWordHandler matchControl(NameCountPair control) {
  switch (control.getCount()) {
  case 1:
   return new ColorTableReader(host);
  case 2:
   return new FontHandler(host);
  case 6:
   return new DocInfoHandler(host);
  case 7:
   return new WordInfoHandler(host);
  case 21:
   return new PropertyTokenHandler(host);
  case 25:
  case 26:
  case 27:
   return this;
  case 28:
   return new StyleReader(this.host);
  case 32:
  case 33:
  case 34:
  case 35:
  case 36:
  case 37:
  case 38:
  case 39:
   return new LinkDestinationHandler(host);
  case 54:
   return new ListTableHandler(host, fontIndexes);
  case 60:
   return new ListIdHandler(host, fontIndexes);
  case 72:
  case 73:
  case 74:
  case 75:
  case 76:
  case 77:
   return new BorderRecordHandler(this.host);
  case 79:
  case 94:
  case 103:
  case 104:
   return this;
  case 105:
   return new LatentStyleHandler(host);
  case 110:
   return new BookmarkHandler2(host);
  default:
   return super.matchControl(control);
  }
 }

 @Override
 void onBegin(RtfLexer token) {
  switch (getCurrentWord().getCount()) {
  // Clearing both fields at the start of the group keeps values from an earlier group of this kind
  // out of the next one.
  case 27:
   altName = null;
   panose = null;
   return;
  default:
   super.onBegin(token);
  }
 }

 @Override
 void onValue(RtfLexer token) {
  switch (getCurrentWord().getCount()) {
  case 25:
   getDocument().getFillSettings().attachedTemplate = token.getControlText();
   return;
  case 26:
   getDocument().getFillSettings().customTransform = token.getControlText();
   return;
  case 27:
   // The first text of the group goes to panose and the second to altName; any later text replaces
   // altName again.
   if (panose == null) {
    panose = token.getControlText();
   } else {
    altName = token.getControlText();
   }
   return;
  case 79:
   host.getParaTable().getOrAddAuthor(token.getTextWithoutSemicolon());
   return;
  case 103:
   ShapeDataParser.parseHeader(token.getControlText(), getDocument().getFillSettings().writeProtection.getHashSettings());
   return;
  case 104:
   getDocument().getFillSettings().formattingFilter = new HexStringReader(token.getControlText()).readShort();
   return;
  default:
   super.onValue(token);
  }
 }

 @Override
 void onParam(RtfLexer token) {
  // The word's position in the table picks the action. The four fixed words set code pages 1252,
  // 10000, 437 and 850, the next takes its page from the parameter, and each remaining numeric
  // parameter is passed unchanged to its encoder setter.
  switch (knownCodePages.indexOf(token.readBufferedText())) {
  case 0:
   host.getEncoder().setCodePage(1252);
   return;
  case 1:
   host.getEncoder().setCodePage(10000);
   return;
  case 2:
   host.getEncoder().setCodePage(437);
   return;
  case 3:
   host.getEncoder().setCodePage(850);
   return;
  case 4:
   host.getEncoder().setCodePage(token.getNumericValue());
   return;
  case 5:
   host.getEncoder().setLeftPadding(token.getNumericValue());
   return;
  case 6:
   host.getEncoder().setTopPadding(token.getNumericValue());
   return;
  case 7:
   host.getEncoder().setRightPadding(token.getNumericValue());
   return;
  case 8:
   host.getEncoder().setBottomPadding(token.getNumericValue());
   return;
  case 9:
   host.getEncoder().setSpacing(token.getNumericValue());
   return;
  default:
   super.onParam(token);
  }
 }

 @Override
 void onComplete() {
  switch (getCurrentWord().getCount()) {
  case 27:
   // Either value is still null here if the group held fewer texts.
   getDocument().getSections().setProperty(panose, altName);
   return;
  default:
   super.onComplete();
  }
 }
}
