package app.rtf;

/**
 * The text range a shape anchor covers in a subdocument: from its own position up to the next
 * anchor's position, with the anchor's descriptor.
 */
class DescriptorRange
{
    private final int start;
    private final int end;
    private final WrapLayout descriptor;

    DescriptorRange(int start, int end, WrapLayout descriptor)
    {
        this.start = start;
        this.end = end;
        this.descriptor = descriptor;
    }

    int getStart()
    {
        return this.start;
    }

    int getEnd()
    {
        return this.end;
    }

    int getLength()
    {
        return this.end - this.start;
    }

    WrapLayout getDescriptor()
    {
        return this.descriptor;
    }
}
