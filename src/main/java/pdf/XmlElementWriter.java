package pdf;

/**
 * A UTF-8 {@link XmlWriter} that can also write a stream's bytes as base-64 text.
 */
public class XmlElementWriter extends XmlWriter {

    public XmlElementWriter(ByteStream output, boolean indent) {
        super(output, Encoding.getUtf8(), indent);
    }

    /**
     * The stream's bytes from its start, as base-64 text.
     */
    public void writeStream(ByteStream stream) {
        stream.seek(0);
        writeText(EnumEncoder.encode(StringUtil.readAll(stream)));
    }
}
