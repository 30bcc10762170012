/*
 * Builds a TC field. \tcl and \tcf parameters set the level and fill character, flushText adds the
 * optional newline and the \l and \f switches to the document root, and buildTail supplies the TC
 * keyword.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;

class TcFieldEntry extends QuoteFixer {

    private static final StringIndexMap TC_KEYS = new StringIndexMap("\\tcl", "\\tcf");

    private int tabLevel = 1;

    private Object tabFillChar;

    private boolean addNewline;

    TcFieldEntry(ExportContext context, boolean addNewline){
        super(context);

        this.addNewline = addNewline;
    }

    @Override
    void onBegin(RtfLexer lexer){
        // 119 is the TC field type.
        if (getCurrentWord().getCount() == 119)
            onStart(lexer);

        // Invoke base class method.
        super.onBegin(lexer);
    }

    @Override
    void onParam(RtfLexer lexer){
        String key = lexer.readBufferedText();
        int keyId = TC_KEYS.indexOf(key);

        // Index 0 is \tcl, which sets the level, and index 1 is \tcf, which stores the number as a
        // char. Any other key goes to the base class.
        switch (keyId){
            case 0:
                tabLevel = lexer.getNumericValue();
                break;
            case 1:
                tabFillChar = (char)lexer.getNumericValue();
                break;
            default:
                super.onParam(lexer);
        }
    }

    @Override
    void onComplete(){
        if (getCurrentWord().getCount() == 119)
            buildSeparator();

        // Invoke base class method.
        super.onComplete();
    }

    @Override
    protected void flushText(){
        if (addNewline)
            getDocumentRoot().addText("\\n");

        // The default level 1 is left out. A level of 3, for example, adds " \l 3".
        if (tabLevel != 1)
            getDocumentRoot().addText(MessageFormatter.format(" \\l {0}", new Object[] {Integer.valueOf(tabLevel)}));

        if (tabFillChar != null)
            getDocumentRoot().addText(MessageFormatter.format(" \\f {0}", new Object[] {(Character)tabFillChar}));
    }

    @Override
    protected String buildTail(){
        return " TC  ";
    }

} // End class
