/*
 * Turns bookmark start and end markers into document nodes. The builder's section map carries a
 * name from a start to the end with the same id, so an end whose id has no recorded start adds
 * nothing.
 */
package app.rtf;

class BookmarkHandler {
    static void beginBookmark(AbstractDocumentBuilder parser) {
        RtfReader reader = parser.getSettings();
        CommentProperties commentCache = new CommentProperties(reader);

        if (commentCache.hasId()) {
            parser.getSectionMap().put(commentCache.getId(), commentCache.getAuthor());
            StartElement node = new StartElement(parser.getDocumentContext(), commentCache.getAuthor());

            // Both column bounds must be non-negative, and the subtype is one past the last
            // column; for example, columns 2 to 4 give level 2 and subtype 5.
            if (commentCache.getColFirst() >= 0 && commentCache.getColLast() >= 0) {
                node.setLevel(commentCache.getColFirst());
                node.setSubType(commentCache.getColLast() + 1);
            }

            parser.appendNode(node);
        }
    }

    static void endBookmark(AbstractDocumentBuilder parser) {
        RtfReader reader = parser.getSettings();
        CommentProperties properties = new CommentProperties(reader);

        if (!properties.hasId()) {
            return;
        }

        String name = (String) parser.getSectionMap().get(properties.getId());

        if (name != null) {
            parser.appendNode(new NamedObject(parser.getDocumentContext(), name));
            parser.getSectionMap().remove(Integer.valueOf(properties.getId()));
        }

    }
}
