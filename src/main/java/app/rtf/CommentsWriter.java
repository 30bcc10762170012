/*
 * Writes the comments part. The constructor opens the part and writes its root element.
 * writeComment starts one w:comment with its id, author, date and initials, then pushes this
 * part's writer so the comment's content lands inside it. finish ends that element and pops the
 * writer, and close ends the part.
 */
package app.rtf;

class CommentsWriter {
    private PartContext context;
    private DocxElementWriter writer;

    CommentsWriter(PartContext context) {
        this.context = context;
        writer = this.context.openNewPart("comments.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        writer.writeRootElement("w:comments");
    }

    void finish() {
        writer.endElement();
        context.popWriter();
    }

    /**
     * Each call must be matched by finish, because the element stays open and the writer stays
     * pushed until then.
     */
    void writeComment(Comment comment, int id) {
        writer.startElement("w:comment");
        writer.writeIntElement("w:id", id);
        writer.writeNonEmptyString("w:author", comment.getAuthor());
        writer.writeAttribute("w:date", comment.getDate());
        writer.writeNonEmptyString("w:initials", comment.getInitials());
        context.pushWriter(writer);
    }

    void close() {
        writer.endDocument();
    }
}
