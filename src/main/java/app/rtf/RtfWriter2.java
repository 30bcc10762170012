package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import pdf.ByteBuffer2;

class RtfWriter2
{

    static void writeRtf(ParseContext context) throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        RtfWriter writer = context.getStyleStack();

        writer.writeGroupText("\\rtf1");
        writer.writeGroupText("\\ansi");
        writer.writeGroupText("\\ansicpg1252");
        writer.writeGroupText("\\uc0");

        StyleCollection styles = context.getRootDocument().getBulletStyles();
        // The context turns each default font name into its font table index; \deff uses the same
        // font as \stshfloch.
        writer.writeNamedInt("\\stshfdbch",
                context.indexOf(styles.getCharDefaults().getEastAsiaFont()));
        writer.writeNamedInt("\\stshfloch",
                context.indexOf(styles.getCharDefaults().getFontName()));
        writer.writeNamedInt("\\stshfhich",
                context.indexOf(styles.getCharDefaults().getHAnsiFont()));
        writer.writeNamedInt("\\stshfbi", context.indexOf(styles.getCharDefaults().getComplexFont()));
        writer.writeNamedInt("\\deff", context.indexOf(styles.getCharDefaults().getFontName()));
        writer.writeGroupText("\\adeff0");

        ByteBuffer2 buffer = writeBody(context);

        FontTableWriter3.writeFontTable(context);
        ColorTableWriter.writeColorTable(context);

        // Pending output is flushed so the font and color tables land before the buffered
        // stylesheet bytes.
        writer.flushOutput();
        writer.getOutput().writeBuffer(buffer);

        RtfTableWriter.writeRevisionTable(context);
        RtfTableWriter.writeRsidTable(context);

        if (!context.getDocumentPart().isFlagM())
        {
            writer.newline();
            writer.writeOptionalGroup("\\*\\generator", "Textcraft Engine 10.4.0.0");
            writer.newline();
        }
    }

    /**
     * Redirects the style stack's output to an RtfTextWriter over a ByteBuffer2 while the
     * stylesheet and lists are written. The flush before each swap keeps pending text with the
     * writer it was written for. The previous output is restored before the buffer is returned.
     */
    private static ByteBuffer2 writeBody(ParseContext context) throws IOException,
            ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        RtfWriter writer = context.getStyleStack();

        writer.flushOutput();
        AbstractRtfWriter previous = writer.getOutput();

        ByteBuffer2 buffer = new ByteBuffer2();
        writer.setOutput(new RtfTextWriter(buffer));

        StylesheetWriter writer2 = new StylesheetWriter();
        writer2.writeStylesheet(context);

        RtfListWriter listWriter = new RtfListWriter();
        listWriter.write(context);

        writer.flushOutput();
        writer.setOutput(previous);
        return buffer;
    }
}
