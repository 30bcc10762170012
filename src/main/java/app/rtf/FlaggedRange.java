/*
 * SpanRange built from a start offset and length, carrying one boolean flag.
 */
package app.rtf;

class FlaggedRange extends SpanRange
{
    boolean enabled;

    FlaggedRange(int startOffset, int spanLength, boolean value)
    {
        super(startOffset, spanLength);
        this.enabled = value;
    }
}
