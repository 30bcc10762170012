/*
 * Builds the RTF color table. The control words \red, \green and \blue each set one channel, and
 * every semicolon appends one ArgbColor through the host's text writer and starts a fresh entry.
 * An entry with no channel word, such as a bare ";", becomes TransparentBlack, while
 * "\red255\green0\blue0;" becomes (255, 0, 0).
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.StringIndexMap;

class ColorTableReader extends ControlWordHandler
{
    private static final StringIndexMap COLOR_KEYS = new StringIndexMap("\\red", "\\green",
            "\\blue");

    /**
     * True until a channel word is read for the current entry; at the semicolon it selects
     * TransparentBlack.
     */
    private boolean pending;
    private int red;
    private int green;
    private int blue;

    ColorTableReader(ExportContext context)
    {
        super(context);
    }

    private void reset()
    {
        pending = true;
        red = 0;
        green = 0;
        blue = 0;
    }

    @Override
    void onBegin(RtfLexer lexer)
    {
        pending = true;
    }

    @Override
    void onValue(RtfLexer lexer)
    {
        if (lexer.isSemicolon())
        {
            ArgbColor color = pending ? ArgbColor.TransparentBlack : new ArgbColor(red, green, blue);
            host.getTextWriter().addType(color);
            reset();
        }
    }

    @Override
    void onParam(RtfLexer input)
    {
        // Indexes 0, 1 and 2 follow the order \red, \green, \blue given to COLOR_KEYS. Any other
        // index sets no channel but still clears pending.
        int index = COLOR_KEYS.indexOf(input.readBufferedText());
        if (index != 0)
        {
            if (index != 1)
            {
                if (index == 2)
                {
                    blue = input.getNumericValue();
                }
            }
            else
            {
                green = input.getNumericValue();
            }
        }
        else
        {
            red = input.getNumericValue();
        }
        pending = false;
    }
}
