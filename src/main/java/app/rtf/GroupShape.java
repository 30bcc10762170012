package app.rtf;

public class GroupShape extends DrawingShape {
    GroupShape(DocumentBase document) {
        super(document);
    }
}
