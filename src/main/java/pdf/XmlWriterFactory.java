package pdf;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Makes streaming XML writers over an output stream, with the settings of its options.
 */
public class XmlWriterFactory
{
    private Options options = new Options();

    public Options getOptions()
    {
        return options;
    }

    /**
     * Back to the default settings.
     */
    public void reset()
    {
        options = new Options();
    }

    /**
     * The writer encodes characters with the named charset.
     */
    public MarkupHandler create(OutputStream out, String charsetName) throws ParseException2
    {
        try
        {
            return new TextMarkupWriter(new OutputStreamWriter(out, charsetName), options);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new ParseException2(ex.getMessage(), ex);
        }
    }

    /**
     * Writer settings. Text and attribute values go through the writers that the plain and the
     * flate factory decorate; with no factory they are written unescaped. With closeEmpty, an
     * element ended by endElement before any content is written as an empty tag.
     */
    public static class Options
    {
        private boolean indent;
        private boolean newLineOnAttributes;
        private boolean omitDeclaration;
        private boolean closeEmpty = true;
        private boolean normalize;
        private WriterFactory plainFactory;
        private WriterFactory flateFactory;

        public boolean isIndent()
        {
            return indent;
        }

        public void setIndent(boolean indent)
        {
            this.indent = indent;
        }

        public boolean isNewLineOnAttributes()
        {
            return newLineOnAttributes;
        }

        public void setNewLineOnAttributes(boolean newLineOnAttributes)
        {
            this.newLineOnAttributes = newLineOnAttributes;
        }

        public boolean isOmitDeclaration()
        {
            return omitDeclaration;
        }

        public void setOmitDeclaration(boolean omitDeclaration)
        {
            this.omitDeclaration = omitDeclaration;
        }

        public boolean isCloseEmpty()
        {
            return closeEmpty;
        }

        public void setCloseEmpty(boolean closeEmpty)
        {
            this.closeEmpty = closeEmpty;
        }

        public boolean isNormalize()
        {
            return normalize;
        }

        public void setNormalize(boolean normalize)
        {
            this.normalize = normalize;
        }

        public WriterFactory getPlainFactory()
        {
            return plainFactory;
        }

        public void setPlainFactory(WriterFactory plainFactory)
        {
            this.plainFactory = plainFactory;
        }

        public WriterFactory getFlateFactory()
        {
            return flateFactory;
        }

        public void setFlateFactory(WriterFactory flateFactory)
        {
            this.flateFactory = flateFactory;
        }
    }

    private static final class TextMarkupWriter implements MarkupHandler
    {
        private final Writer out;
        private final Writer textOut;
        private final Writer attributeOut;
        private final boolean closeEmpty;
        private final ArrayList open = new ArrayList();
        private boolean startTagOpen;

        TextMarkupWriter(Writer out, Options options)
        {
            this.out = out;
            this.textOut = options.getPlainFactory() == null ? out
                    : options.getPlainFactory().decorate(out, null);
            this.attributeOut = options.getFlateFactory() == null ? out
                    : options.getFlateFactory().decorate(out, null);
            this.closeEmpty = options.isCloseEmpty();
        }

        private static ParseException2 wrap(IOException ex)
        {
            return new ParseException2(ex.getMessage(), ex);
        }

        private void closeStartTag() throws IOException
        {
            if (startTagOpen)
            {
                out.write('>');
                startTagOpen = false;
            }
        }

        private void attribute(String name, String value) throws ParseException2
        {
            if (!startTagOpen)
                throw new ParseException2("No open start tag for attribute '" + name + "'.");
            try
            {
                out.write(' ');
                out.write(name);
                out.write("=\"");
                attributeOut.write(value == null ? "" : value);
                out.write('"');
            }
            catch (IOException ex)
            {
                throw wrap(ex);
            }
        }

        @Override
        public void name(String name) throws ParseException2
        {
            try
            {
                closeStartTag();
                out.write('<');
                out.write(name);
                open.add(name);
                startTagOpen = true;
            }
            catch (IOException ex)
            {
                throw wrap(ex);
            }
        }

        @Override
        public void writeAttribute(String name, String value) throws ParseException2
        {
            attribute(name, value);
        }

        @Override
        public void startElement(String prefix, String namespaceUri, String localName, String value)
                throws ParseException2
        {
            attribute(localName == null || localName.length() == 0 ? prefix : prefix + ":" + localName,
                    value);
        }

        @Override
        public void namespace(String prefix, String uri) throws ParseException2
        {
            attribute(prefix == null || prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, uri);
        }

        @Override
        public void text(String text) throws ParseException2
        {
            try
            {
                closeStartTag();
                textOut.write(text);
            }
            catch (IOException ex)
            {
                throw wrap(ex);
            }
        }

        @Override
        public void cdata(String text) throws ParseException2
        {
            raw("<![CDATA[" + text + "]]>");
        }

        @Override
        public void comment(String text) throws ParseException2
        {
            raw("<!--" + text + "-->");
        }

        @Override
        public void raw(String text) throws ParseException2
        {
            try
            {
                closeStartTag();
                out.write(text);
            }
            catch (IOException ex)
            {
                throw wrap(ex);
            }
        }

        private void end(boolean full) throws ParseException2
        {
            if (open.isEmpty())
                throw new ParseException2("No open element to end.");
            String name = (String) open.remove(open.size() - 1);
            try
            {
                if (startTagOpen && !full)
                {
                    out.write("/>");
                    startTagOpen = false;
                }
                else
                {
                    closeStartTag();
                    out.write("</");
                    out.write(name);
                    out.write('>');
                }
            }
            catch (IOException ex)
            {
                throw wrap(ex);
            }
        }

        @Override
        public void endElement() throws ParseException2
        {
            end(!closeEmpty);
        }

        @Override
        public void finish() throws ParseException2
        {
            end(true);
        }

        @Override
        public void endDocument() throws ParseException2
        {
            while (!open.isEmpty())
                endElement();
            flush();
        }

        @Override
        public void flush() throws ParseException2
        {
            try
            {
                out.flush();
            }
            catch (IOException ex)
            {
                throw wrap(ex);
            }
        }
    }
}
