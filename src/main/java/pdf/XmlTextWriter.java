/*
 * Wraps a MarkupHandler built by XmlWriterFactory behind write methods and turns every
 * ParseException2 into an IllegalStateException. The constructor writes the encoding's preamble
 * bytes straight to the output stream before the markup writer exists, so those bytes come first.
 * setMode switches between writing through directly and routing calls through a BufferingWriter
 * that wraps the current handler. Indent settings and the XML declaration reach that buffer only
 * in buffering mode. flush adds a CRLF text node first when the code page is 65000.
 */
package pdf;

import java.io.IOException;
import java.io.OutputStream;

public class XmlTextWriter
{
    /**
     * Receives the preamble bytes directly and is then handed to the factory as the target of all
     * markup.
     */
    private OutputStream output;

    /**
     * Never null after construction, because a null encoding falls back to UTF-8.
     */
    private Encoding settings;

    /**
     * Current handler; in buffering mode it is a BufferingWriter wrapping the earlier one, so the
     * casts elsewhere depend on state matching its type.
     */
    private MarkupHandler writer;
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_BUFFERING = 1;
    /**
     * Kept in step with the type of writer by setMode; it changes only after a switch succeeds.
     */
    private int state = STATE_DEFAULT;
    private char indentChar = ' ';
    /**
     * Number of indentChar repeats per level, so the defaults give two spaces.
     */
    private int indentation = 2;

    public XmlTextWriter(ByteStream byteStream, Encoding encoding)
    {
        this(new OutputStreamAdapter(byteStream), encoding);
    }

    public XmlTextWriter(OutputStream output, Encoding encoding)
    {
        this.output = output;
        this.settings = (encoding == null ? Encoding.getUtf8() : encoding);

        // Must run before the factory creates the writer, or the preamble would not lead the
        // stream.
        writePreamble();

        XmlWriterFactory factory = new XmlWriterFactory();
        factory.reset();

        factory.getOptions().setIndent(true);
        factory.getOptions().setNewLineOnAttributes(true);
        factory.getOptions().setOmitDeclaration(false);
        factory.getOptions().setCloseEmpty(false);

        factory.getOptions().setNormalize(true);
        factory.getOptions().setPlainFactory(EncodingWriterFactory.createPlain());
        factory.getOptions().setFlateFactory(EncodingWriterFactory.createFlate());

        try {
            // handleXmlException always throws, so a failed create aborts the constructor rather
            // than leaving writer null.
            this.writer = (MarkupHandler)factory.create(this.output, this.settings.getCharsetName());
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    private void handleXmlException(ParseException2 e)
    {
        // Always throws; each caller's catch block relies on this so nothing after it runs.
        throw new IllegalStateException("XMLStreamException: " + e.getMessage(), e);
    }

    private void handleIoException(IOException e)
    {
        throw new IllegalStateException(e);
    }

    private void writeXmlDeclaration(String standalone)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"");
        sb.append(this.settings.getWebName());
        sb.append("\"");
        // Callers pass the value already quoted, e.g. "\"yes\"" yields standalone="yes".
        if(standalone != null) {
            sb.append(" standalone=");
            sb.append(standalone);
        }
        sb.append("?>");

        try {
            // In buffering mode the declaration gets its own slot in the buffer; otherwise it is
            // written straight through as markup.
            if(this.state == STATE_BUFFERING)
                ((BufferingWriter)this.writer).writeDeclaration(sb.toString());
            else
                this.writer.raw(sb.toString());
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    private void writePreamble()
    {
        byte[] preamble = this.settings.getPreamble();
        // An empty preamble writes nothing to the stream.
        if(preamble.length > 0) {
            try {
                this.output.write(preamble);
            }
            catch(IOException ex) {
                handleIoException(ex);
            }
        }
    }

    private void updateIndent()
    {
        // Outside buffering mode the new values are only stored; setMode pushes them when
        // buffering starts. For example, indentChar ' ' and indentation 2 send a two-space string.
        if(this.state == STATE_BUFFERING) {
            ((BufferingWriter)this.writer).writeIndent(MessageFormatter.repeat(this.indentChar, this.indentation));
        }
    }

    //----------------------------------------------------------------------
    // Public

    public void flush()
    {
        try {
            // The CRLF goes through writeString, so it is emitted as text before the handler
            // flushes.
            if(this.settings.getCodePage() == 65000)
                this.writeString("\r\n");

            this.writer.flush();
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void setIndentChar(char indentChar)
    {
        // An unchanged value skips resending the indent string to the buffer.
        if(indentChar == this.indentChar)
            return;

        this.indentChar = indentChar;
        updateIndent();
    }

    public void setMode(int mode)
    {
        if(mode == this.state)
            return;

        try {
            if(mode == STATE_BUFFERING && this.state == STATE_DEFAULT) {
                // Flushing first keeps earlier output ahead of anything held in the new buffer.
                this.writer.flush();

                BufferingWriter bw = new BufferingWriter(null);
                bw.setDelegate(this.writer);
                this.writer = bw;

                // Hands the stored indent settings to the fresh buffer.
                this.updateIndent();
            }
            else if(mode == STATE_DEFAULT && this.state == STATE_BUFFERING) {
                // Empties the buffer into its delegate before detaching, so buffered output is not
                // lost.
                this.writer.flush();

                // detach yields the wrapped handler, which becomes the direct writer again.
                this.writer = ((BufferingWriter)this.writer).detach();
            }

            // Reached only if the switch did not throw, so a failed switch leaves state unchanged.
            this.state = mode;
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeString(String text)
    {
        try {
            this.writer.text(text);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeAttribute(String name, String value)
    {
        try {
            this.writer.writeAttribute(name, value);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }
    
    public void writeFullAttribute(String name, String localName, String ns, String value)
    {
        // A null or empty name is rejected before anything reaches the handler.
        if(name == null || name.length() <= 0)
            throw new IllegalArgumentException("The argument cannot be null or empty string.\r\nParameter name: name");
        
        try {
            // Arguments are passed as name, namespace, local name, value, an order different from
            // this method's parameters.
            this.writer.startElement(name, ns, localName, value);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeStandalone(boolean standalone)
    {
        this.writeXmlDeclaration(standalone ? "\"yes\"" : "\"no\"");
    }

    public int getMode() { return this.state; }

    /** XmlWriter:  2 */
    public void setIndentation(int indentation)
    {
        if(indentation == this.indentation)
            return;

        this.indentation = indentation;
        updateIndent();
    }

    public void writeName(String name)
    {
        try {
            this.writer.name(name);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeNamespace(String prefix, String ns)
    {
        try {
            // A null namespace is sent as an empty string.
            if(ns == null)
                ns = "";
            this.writer.namespace(prefix, ns);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void setNamespaces(boolean enable)
    {
        // Only false is accepted; true always throws.
        if(enable)
            throw new UnsupportedOperationException("Cannot set XmlTextWriter.Namespaces to true.");
    }

    public char getIndentChar() { return this.indentChar; }

    public void writeText(String text)
    {
        this.writeString(text);
    }

    public int getIndentation() { return this.indentation; }

    public void writeCData(String text)
    {
        try {
            this.writer.cdata(text);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeStartDocument()
    {
        // Passes no standalone value, so the declaration has only version and encoding.
        this.writeXmlDeclaration(null);
    }

    public void writeComment(String text)
    {
        try {
            this.writer.comment(text);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeEndDocument()
    {
        try {
            this.writer.endDocument();
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeRaw(String text)
    {
        // A null text is ignored rather than passed to the handler.
        if(text == null)
            return;

        try {
            this.writer.raw(text);
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeEndElement()
    {
        try {
            this.writer.endElement();
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }

    public void writeFullEndElement()
    {
        try {
            // Closes the element through finish rather than endElement.
            this.writer.finish();
        }
        catch(ParseException2 ex) {
            handleXmlException(ex);
        }
    }
}
