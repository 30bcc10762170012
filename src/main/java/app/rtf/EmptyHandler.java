/*
 * Handler that takes an import context and a tag node and ignores both.
 */
package app.rtf;

class EmptyHandler {

    // Does nothing.
    static void handleEmpty(ImportContext ctx, TagNode node) {
    }
}
