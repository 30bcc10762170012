package app.rtf;

class BookmarkHandler {
    /**
     * Records the id-to-name pair in the section map so endBookmark can find the name by id.
     * Invalid properties add nothing.
     */
    static void beginBookmark(AbstractDocumentBuilder parser) {
        RtfReader reader = parser.getSettings();
        CommentProperties commentCache = new CommentProperties(reader);

        if (commentCache.isValid()) {
            parser.getSectionMap().put(commentCache.getId(), commentCache.getName());
            StartElement node = new StartElement(parser.getDocument(), commentCache.getName());

            if (commentCache.getFirstColumn() >= 0 && commentCache.getLastColumn() >= 0) {
                // Columns are set only when both are non-negative. The last column is stored plus
                // one, so columns 2 to 4 become 2 and 5.
                node.setFirstColumn(commentCache.getFirstColumn());
                node.setLastColumn(commentCache.getLastColumn() + 1);
            }

            parser.appendNode(node);
        }
    }

    static void endBookmark(AbstractDocumentBuilder parser) {
        RtfReader reader = parser.getSettings();
        CommentProperties properties = new CommentProperties(reader);

        if (!properties.isValid()) {
            return;
        }

        String name = (String) parser.getSectionMap().get(properties.getId());

        if (name != null) {
            parser.appendNode(new NamedObject(parser.getDocument(), name));
            // Removing the entry means a repeated end with the same id appends nothing.
            parser.getSectionMap().remove(Integer.valueOf(properties.getId()));
        }

    }
}
