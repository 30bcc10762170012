package app.rtf;

/**
 * Writes comments.xml. Each writeComment opens one w:comment and must be closed by finish() before
 * the next; close() ends the part.
 */
class CommentsWriter {
    private DocxBodyWriter context;
    private DocxElementWriter writer;

    CommentsWriter(DocxBodyWriter context) {
        this.context = context;
        writer = this.context.openNewPart("comments.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        writer.startRoot("w:comments");
    }

    void finish() {
        writer.endElement();
        context.popWriter();
    }

    /**
     * Leaves w:comment open and pushes this writer, so the comment body that follows is written
     * into comments.xml.
     */
    void writeComment(Comment comment, int id) {
        writer.startElement("w:comment");
        writer.setIntValue("w:id", id);
        writer.setAttribute("w:author", comment.getAuthor());
        writer.setDateAttribute("w:date", comment.getDate());
        writer.setAttribute("w:initials", comment.getInitials());
        context.pushWriter(writer);
    }

    void close() {
        writer.finish();
    }
}
