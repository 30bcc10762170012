/*
 * Field task that, when run, adjusts paragraphs over its stored range up to the owner's end, using
 * a quote-stripping QuoteStripper.
 */
package app.rtf;

class RenderStep extends FieldTask {
    private PositionRange layout;

    RenderStep(Field field, PositionRange range) {
        super(field);
        this.layout = range;
    }

    @Override
    protected void runTask() {
        ParagraphAdjuster.adjust(this.layout, getOwner().getEnd(), new QuoteStripper(true));
    }
}
