/*
 * Sends every written buffer range through ByteTransform.transform into the wrapped stream.
 */
package pdf;

class FilteredOutput extends DelegatingStream
{
    FilteredOutput(ByteStream inner)
    {
        super(inner);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        ByteTransform.transform(buffer, offset, count, stream, 1);
    }
}
