package app.rtf;

import pdf.ByteStream;

/**
 * Identifier that always returns a fixed name and holds the stream its content is taken from.
 */
class ConstantStringResolver extends NamedIdentifier
{
    private ByteStream source;
    private String value;

    /**
     * The source is only stored and returned. buildName ignores its id, so every id gives the same
     * value.
     */
    ConstantStringResolver(ByteStream source, String value)
    {
        this.source = source;
        this.value = value;
    }

    /**
     * Always returns the same fixed string.
     */
    @Override
    String buildName(String rId)
    {
        return value;
    }

    /**
     * Gets the stream from which the content is taken.
     */
    ByteStream getSource()
    {
        return source;
    }
}
