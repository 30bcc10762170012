package pdf;

import java.io.IOException;
import java.io.Writer;

/**
 * Escapes markup characters on their way to the wrapped writer: '&amp;', '&lt;' and '&gt;' always,
 * and for attribute values also the quote and the line break and tab characters, which a parser
 * would otherwise normalise to spaces.
 */
class WriterFilter extends Writer {
    private final Writer out;
    private final boolean attribute;

    WriterFilter(Writer out, boolean attribute) {
        this.out = out;
        this.attribute = attribute;
    }

    @Override
    public void write(char[] buffer, int offset, int length) throws IOException {
        for (int i = offset; i < offset + length; i++) {
            write(buffer[i]);
        }
    }

    @Override
    public void write(int c) throws IOException {
        switch (c) {
            case '&':
                out.write("&amp;");
                break;
            case '<':
                out.write("&lt;");
                break;
            case '>':
                out.write("&gt;");
                break;
            case '"':
                out.write(attribute ? "&quot;" : "\"");
                break;
            case '\r':
                out.write("&#xD;");
                break;
            case '\n':
                out.write(attribute ? "&#xA;" : "\n");
                break;
            case '\t':
                out.write(attribute ? "&#x9;" : "\t");
                break;
            default:
                out.write(c);
                break;
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
