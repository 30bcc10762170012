/*
 * Collects the parts of an RTF field for a drawing shape. It claims control words with counts 87
 * to 89, keeps the lexer's text for 87 as the result and for 88 as the instruction, and when a
 * count-86 word completes, joins them with UriPathUtil.appendFragment into the shape's name text.
 */
package app.rtf;

import pdf.UriPathUtil;

class FieldHandler extends ControlWordHandler {
    private DrawingShape target;
    private String fieldInstruction;
    private String fieldResult;

    FieldHandler(ExportContext parseContext, DrawingShape target) {
        super(parseContext);
        this.target = target;
    }

    @Override
    ControlWordHandler matchControl(NameCountPair nameCountPair) {
        switch (nameCountPair.getCount()) {
            case 87:
            case 88:
            case 89:
                return this;
        }
        return null;
    }

    @Override
    void onValue(RtfLexer lexer) {
        switch (getCurrentWord().getCount()) {
            case 86:
                break;
            case 87:
                this.fieldResult = lexer.getControlText();
                break;
            case 88:
                this.fieldInstruction = lexer.getControlText();
                break;
        }
    }

    @Override
    void onComplete() {
        // Either part is still null here if its control word never reached onValue.
        if (getCurrentWord().getCount() == 86)
            target.setNameText(UriPathUtil.appendFragment(this.fieldInstruction, this.fieldResult));
    }
}
