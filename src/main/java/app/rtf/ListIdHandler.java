/*
 * Reads list-table entries. A word with count 61 opens a new StyleContext registered in the
 * document's list levels, and \listid and \ls parameters fill its style index and level. On
 * completion, the matching Style in the shared listTable gets that level as its list id. onBegin
 * must run first, since onParam writes into currentList.
 */
package app.rtf;

import java.util.HashMap;
import pdf.StringIndexMap;

class ListIdHandler extends ControlWordHandler {
    private static final StringIndexMap listIdWords = new StringIndexMap("\\listid", "\\ls");
    private HashMap listTable;
    private StyleContext currentList;

    ListIdHandler(ExportContext ctx, HashMap pool) {
        super(ctx);
        listTable = pool;
    }

    @Override
    ControlWordHandler matchControl(NameCountPair currentWord) {
        switch (currentWord.getCount()) {
            case 61:
                return this;
            case 62:
                // Count 62 hands off to a ListOverrideReader bound to the list most recently
                // opened.
                return new ListOverrideReader(host, currentList);
            default:
                return null;
        }
    }

    @Override
    void onBegin(RtfLexer in) {
        if (getCurrentWord().getCount() == 61) {
            currentList = new StyleContext(getDocument(), 0);
            getDocument().getListLevels().addLevel(currentList);
        }

    }

    @Override
    void onParam(RtfLexer in) {
        switch (listIdWords.indexOf(in.readBufferedText())) {
            case 0:
                currentList.setStyleIndex(in.getNumericValue());
                break;
            case 1:
                currentList.setLevel(in.getNumericValue());
        }

    }

    @Override
    void onComplete() {
        if (getCurrentWord().getCount() == 61) {
            // A style index with no entry in listTable is skipped without error.
            Style list = (Style)listTable.get(currentList.getStyleIndex());
            if (list != null) {
                list.getListFormat().setListId(currentList.getLevel());
            }
        }

    }
}
