package pdf;

/**
 * Turns the metafile data of an image stream into drawing statements for a visitor.
 */
class VisitContext {

    /**
     * The statements draw the stream's metafile scaled to the stream's size.
     */
    public ContentNode parse(ContentStream stream, Placeholder holdPlace) {
        return PageStreamBuilder.buildContent(stream.getData(), stream.getDepth(), holdPlace);
    }
}
