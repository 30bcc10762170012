package app.rtf;

/**
 * Container record of a shape.
 */
class ShapeContainer3 extends CompositeNode
{
    ShapeContainer3()
    {
        super(61444);
    }

    ShapeStyleRecord getOptions()
    {
        return (ShapeStyleRecord)findChild(ShapeStyleRecord.class);
    }
}
