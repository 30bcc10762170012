package app.rtf;

import pdf.StringIndexMap;

/**
 * Reads the \fonttbl destination. Each entry ({\f1\froman\fcharset0\fprq2{\*\panose ...}
 * {\*\falt ...}Name;}) is registered under its \f number when its semicolon arrives; an entry
 * whose group closes without one is registered when the next entry starts.
 */
class FontHandler extends ControlWordHandler
{
    /**
     * The order is that of the switch in onParam: \f, then the families \fnil to \fbidi, then
     * \fcharset and \fprq.
     */
    private static final StringIndexMap FONT_WORDS = new StringIndexMap("\\f", "\\fnil", "\\froman",
            "\\fswiss", "\\fmodern", "\\fscript", "\\fdecor", "\\ftech", "\\fbidi", "\\fcharset", "\\fprq");

    private int fontNumber = -1;
    private int family;
    private int charset;
    private int pitch;
    private String altName;
    private byte[] panose;
    private StringBuilder name = new StringBuilder();

    FontHandler(ExportContext host)
    {
        super(host);
    }

    private void reset()
    {
        this.fontNumber = -1;
        this.family = 0;
        this.charset = 0;
        this.pitch = 0;
        this.altName = null;
        this.panose = null;
        this.name.setLength(0);
    }

    private boolean hasPending()
    {
        return this.fontNumber != -1 && this.name.length() > 0;
    }

    /**
     * Family codes: 1 roman, 2 swiss, 3 modern, 4 script, 5 decor, 0 for the others.
     */
    private void register()
    {
        StyleSettings font = new StyleSettings(this.name.toString().trim());
        font.setComponents(this.family);
        font.setName(this.pitch);
        font.setOffset(this.charset);
        if (this.panose != null && this.panose.length == 10)
        {
            font.setKey(this.panose);
        }
        if (this.altName != null)
        {
            font.setCustomStyleName(this.altName);
        }
        this.host.getCodePages().registerFont(this.fontNumber, font);
        reset();
    }

    @Override
    ControlWordHandler matchControl(NameCountPair pair)
    {
        // \falt (4) and \panose (5) are read here as well.
        switch (pair.getCount())
        {
            case 4:
            case 5:
                return this;
            default:
                return super.matchControl(pair);
        }
    }

    @Override
    void onBegin(RtfLexer lexer)
    {
        if (getCurrentWord().getCount() == 2 && hasPending())
        {
            register();
        }
    }

    @Override
    void onParam(RtfLexer lexer)
    {
        int index = FONT_WORDS.indexOf(lexer.readBufferedText());
        switch (index)
        {
            case 0:
                if (hasPending())
                {
                    register();
                }
                this.fontNumber = lexer.getNumericValue();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.family = index - 1;
                break;
            case 7:
            case 8:
                this.family = 0;
                break;
            case 9:
                this.charset = lexer.getNumericValue();
                break;
            case 10:
                this.pitch = lexer.getNumericValue();
                break;
            default:
                super.onParam(lexer);
                break;
        }
    }

    @Override
    void onValue(RtfLexer lexer)
    {
        switch (getCurrentWord().getCount())
        {
            case 4:
                this.altName = lexer.getTextWithoutSemicolon();
                return;
            case 5:
                this.panose = lexer.hexToBytes();
                return;
            default:
                this.name.append(lexer.getTextWithoutSemicolon());
                if (lexer.endsWithSemicolon() && this.fontNumber != -1)
                {
                    register();
                }
                return;
        }
    }

    @Override
    void onComplete()
    {
        if (getCurrentWord().getCount() == 2 && hasPending())
        {
            register();
        }
        else
        {
            super.onComplete();
        }
    }
}
