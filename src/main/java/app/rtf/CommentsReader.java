/*
 * Reads comment markup into the document model. readComments opens the comments relationship part.
 * For each comment element it builds a Comment from a CommentProperties read at that element,
 * parses the comment body into it and adds it to the package reader. readCommentText and
 * readCommentAuthor each turn the builder's current id attribute, when it has text, into a node
 * that is added to the builder: an IndexedElement or an IntValueRecord.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

class CommentsReader {
  private static final StringIndexMap COMMENT_ELEMENT = new StringIndexMap(new String[] {"comment"});

  static void readCommentText(AbstractDocumentBuilder context) {
    String ref = context.getSettings().getIdAttribute();
    if (StringUtil.hasText(ref)) {
      IndexedElement commentText = new IndexedElement(context.getDocumentContext(), ValueFormats.parseIntLenient(ref));
      context.addNode(commentText);
    }
  }

  static void readComments(PackageReader packageReader) throws IOException, ParserConfigurationException, SAXException {
    RelationshipReader related = packageReader.openPart("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
    if (related == null) {
      return;
    }
    // Walks the children of the comments root. Any child other than comment is skipped whole, so
    // the cursor stays on element boundaries.
    while (related.findElement("comments")) {
      int index = COMMENT_ELEMENT.indexOf(related.getLocalName());
      if (index != 0) {
        related.skipElement();
      } else {
        CommentProperties props = new CommentProperties(related);
        Comment comment = new Comment(packageReader.getDocumentContext(), new FormatProperties());
        comment.setIndent(props.getId());
        comment.setAuthor(props.getInitials());
        comment.setInitials(props.getDate());
        comment.setDate(props.getType());
        BodyElementParser.parseWithProps(packageReader, comment);
        packageReader.addComment(comment);
      }
    }
    // Reached only when openPart returned a reader, because the early return for a missing part
    // skips it; each pop matches a successful open.
    packageReader.popReader();
  }

  static void readCommentAuthor(AbstractDocumentBuilder context) {
    String ref = context.getSettings().getIdAttribute();
    if (StringUtil.hasText(ref)) {
      IntValueRecord record = new IntValueRecord(context.getDocumentContext(), ValueFormats.parseIntLenient(ref));
      context.addNode(record);
    }
  }
}
