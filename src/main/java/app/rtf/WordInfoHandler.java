package app.rtf;

/**
 * Reads the {\*\generator ...;} destination: the name of the application that wrote the file,
 * kept as the document's application name when the group closes.
 */
class WordInfoHandler extends ControlWordHandler
{
    private StringBuilder text = new StringBuilder();

    WordInfoHandler(ExportContext host)
    {
        super(host);
    }

    @Override
    void onValue(RtfLexer lexer)
    {
        if (getCurrentWord().getCount() == 7)
        {
            this.text.append(lexer.getTextWithoutSemicolon());
        }
        else
        {
            super.onValue(lexer);
        }
    }

    @Override
    void onComplete()
    {
        if (getCurrentWord().getCount() == 7)
        {
            String name = this.text.toString().trim();
            if (name.length() > 0)
            {
                getDocument().getBuiltInProperties().setApplicationName(name);
            }
            this.text.setLength(0);
        }
        else
        {
            super.onComplete();
        }
    }
}
