package app.rtf;

class DocHelper {
    static void apply(ShapeContext context, ParagraphStyleWriter writer) {
        // Intentionally empty.
    }
}
