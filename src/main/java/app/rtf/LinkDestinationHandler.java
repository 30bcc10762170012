/*
 * Handles destination words with codes 32 to 39 itself and hands every other word to TokenHandler.
 * At the start of such a word's group it registers a bookmark of the mapped kind with the document
 * root, and at its end it ends the group there.
 */
package app.rtf;

class LinkDestinationHandler extends TokenHandler {
    LinkDestinationHandler(ExportContext context) {
        super(context);
    }

    // maps the destination token code to the destination kind
    private int flushText() {
        int kind;
        // Codes 32/33 and 34/35 share kinds 1 and 3; the rest map one to one, e.g. 37 gives 4.
        switch (this.getCurrentWord().getCount()) {
            case 32:
            case 33:
                kind = 1;
                break;
            case 34:
            case 35:
                kind = 3;
                break;
            case 36:
                kind = 0;
                break;
            case 37:
                kind = 4;
                break;
            case 38:
                kind = 2;
                break;
            case 39:
                kind = 5;
                break;
            default:
                // onBegin calls this only for codes 32 to 39, so this branch is not reached from
                // there.
                throw new IllegalStateException("Unexpected destination type.");
        }

        return kind;
    }

    @Override
    void onBegin(RtfLexer lexer) {
        switch (this.getCurrentWord().getCount()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                this.getDocumentRoot().registerBookmark(this.flushText());
                break;
            default:
                super.onBegin(lexer);
        }

    }

    @Override
    void onComplete() {
        switch (this.getCurrentWord().getCount()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                // Pairs with the registerBookmark call that onBegin makes for the same code range.
                this.getDocumentRoot().endGroup();
                break;
            default:
                super.onComplete();
        }

    }
}
