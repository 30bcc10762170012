/*
 * Supplies an apply hook that leaves both its arguments untouched.
 */
package app.rtf;

class DocHelper {
    static void apply(ImportContext context, ParagraphStyleWriter writer) {
        // Intentionally empty.
    }
}
