package pdf;

/**
 * Reads an xfrm element: rot, flipH and flipV, then the off and ext children and, for a group,
 * chOff and chExt. Offsets and extents go from EMU to points; the rotation stays in 60000ths of a
 * degree, the unit Angle holds.
 */
class DefaultElementParser implements ElementParser {
    /**
     * The switch below uses positions in this list: 0 off, 1 ext, 2 chOff, 3 chExt.
     */
    private static final StringIndexMap XFRM_CHILDREN = new StringIndexMap("off", "ext", "chOff", "chExt");

    @Override
    public TransformState parseConnector(XmlCursor element) {
        TransformState state = new TransformState();
        read(element, state);
        return state;
    }

    @Override
    public GraphicsTransform parseTransform(XmlCursor element) {
        GraphicsTransform transform = new GraphicsTransform();
        read(element, transform);
        return transform;
    }

    private static double points(XmlCursor reader, String name) {
        return Angles.emuToPoints(reader.getDouble(name, 0D));
    }

    private void read(XmlCursor reader, GraphicsTransform transform) {
        String name = reader.getLocalName();
        transform.setAngle(new Angle(reader.getInt("rot", 0)));
        transform.setFlipX(reader.getBoolean("flipH", false));
        transform.setFlipY(reader.getBoolean("flipV", false));
        // The child offset and extent only mean something for a group's transform.
        TransformState group = transform instanceof TransformState ? (TransformState) transform : null;
        while (reader.findElement(name)) {
            int index = XFRM_CHILDREN.indexOf(reader.getLocalName());
            if (index == 0) {
                transform.setX(points(reader, "x"));
                transform.setY(points(reader, "y"));
            } else if (index == 1) {
                transform.setWidth(points(reader, "cx"));
                // GraphicsTransform keeps the vertical extent in its rotation field.
                transform.setRotation(points(reader, "cy"));
            } else if (index == 2 && group != null) {
                group.setX2(points(reader, "x"));
                group.setY2(points(reader, "y"));
            } else if (index == 3 && group != null) {
                group.setWidth2(points(reader, "cx"));
                group.setHeight(points(reader, "cy"));
            } else {
                reader.skipElement();
            }
        }
    }
}
