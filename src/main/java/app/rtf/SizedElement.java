package app.rtf;

// Span range created with a border record.
class SizedElement extends SpanRange {

    // The border argument is not used.
    SizedElement(int offset, int end, LineStyle border) {
        // Only the offsets are kept. The span holds no reference to the border.
        super(offset, end);
    }
}
