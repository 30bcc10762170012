/*
 * Reads a list table group. Each list opened inside it becomes a new record added to the
 * document's list levels, and its parameters and name are stored on that record. A group of one
 * kind creates and registers a bullet style for the current list. Style ids named by a list are
 * kept until the table closes, then resolved against the styles in the shared list map, which is
 * keyed by each list's id value.
 */
package app.rtf;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import pdf.MessageFormatter;
import pdf.StringIndexMap;

class ListTableHandler extends ControlWordHandler
{
 private static final StringIndexMap listControlWords = new StringIndexMap("\\listid", "\\listtemplateid", "\\listsimple", "\\listhybrid", "\\liststyleid");
 private HashMap listMap;
 private HashMap overrideMap;
 private StyleRecord currentList;

 ListTableHandler(ExportContext context, HashMap listMap) {
  super(context);
  this.listMap = listMap;
  overrideMap = new HashMap();
 }

 private void createList(String name) {
  Style style = Style.newStyle(4);
  StyleIdAssigner.apply(TableStyleMaps.latentStyleName(name), getDocument().getBulletStyles(), false, style);
  style.setBaseIndex(12);
  getDocument().getBulletStyles().registerWithAliases(style, null);
  // The map key is the outline level the record holds now, which is set from the list id
  // parameter, so that parameter has to be read before this group for the key to be the list's id.
  currentList.setStyleIndex(style.getUniqueId());
  listMap.put(currentList.getOutlineLevel(), style);
 }

 @Override
 ControlWordHandler matchControl(NameCountPair control) {
  switch (control.getCount()) {
  case 55:
  case 56:
  case 57:
   return this;
  case 58:
   return new ListLevelHandler2(host, currentList.getProperties());
  case 63:
  case 91:
   return this;
  case 92:
   return new SectionBreakHandler2(host);
  default:
   return null;
  }
 }

 @Override
 void onBegin(RtfLexer token) {
  switch (getCurrentWord().getCount()) {
  case 55:
   currentList = new StyleRecord(getDocument());
   getDocument().getListLevels().addList(currentList);
   return;
  }
 }

 @Override
 void onValue(RtfLexer token) {
  switch (getCurrentWord().getCount()) {
  case 56:
   currentList.setName(MessageFormatter.trim(token.getTextWithoutSemicolon()));
   return;
  case 57:
   createList(MessageFormatter.trim(token.getTextWithoutSemicolon()));
   return;
  }
 }

 @Override
 void onParam(RtfLexer token) {
  switch (listControlWords.indexOf(token.readBufferedText())) {
  case 0:
   currentList.setOutlineLevel(token.getNumericValue());
   return;
  case 1:
   currentList.setListId(token.getNumericValue());
   return;
  case 2:
   // An on flag stores index 0 and an off flag index 1; the hybrid word below always stores 2.
   boolean z = true;
   StyleRecord styleRecord = currentList;
   if (token.isOn()) {
    z = false;
   }
   styleRecord.setIndex(z ? 1 : 0);
   return;
  case 3:
   currentList.setIndex(2);
   return;
  case 4:
   // Only the id is kept here, because the list it names may come later in the table; a repeated
   // parameter for one list overwrites its earlier id.
   overrideMap.put(currentList, token.getNumericValue());
   return;
  }
 }

 @Override
 void onComplete() {
  switch (getCurrentWord().getCount()) {
  case 54:
   // After the whole table is read, each recorded id is matched against the \listid of the lists. That
   // list's style index is copied to the recording list.
   for (Map.Entry values : (Set<Map.Entry>) overrideMap.entrySet()) {
    Style style = (Style) listMap.get(values.getValue());
    // An id that matches no list leaves the record's style index as it was.
    if (style != null) {
     int id = style.getUniqueId();
     StyleRecord rec = (StyleRecord) values.getKey();
     rec.setStyleIndex(id);
    }
   }
   return;
  }
 }
}
