package app.rtf;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Finds the list level that a paragraph's numbering (list id and level number) stands for, among
 * the lists the reader has put into the document. Built once the numbering part has been read.
 */
class LevelLookup {
    private HashMap listsById = new HashMap();

    LevelLookup(AbstractDocumentBuilder reader) {
        // A list id given twice resolves to the last list with that id.
        for (Iterator it = reader.getDocumentContext().getListLevels().iterator(); it.hasNext(); ) {
            StyleContext list = (StyleContext) it.next();
            this.listsById.put(Integer.valueOf(list.getLevel()), list);
        }
    }

    /**
     * The effective level, overrides included; null for an unknown list id.
     */
    ListLevel find(int listId, int level) {
        StyleContext list = (StyleContext) this.listsById.get(Integer.valueOf(listId));
        return list == null ? null : list.getEffectiveProperty(level);
    }
}
