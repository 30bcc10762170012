package pdf;

/// <summary>
/// Thin wrapper around <see cref="XmlTextWriter"/> that formats common value types.
/// </summary>
class AttributeValueWriter extends XmlTextWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="AttributeValueWriter"/> class.
    /// </summary>
    /// <param name="stream">The underlying output.</param>
    /// <param name="encoding">Whether the UTF-8 preamble is written first.</param>
    public AttributeValueWriter(ByteStream stream, boolean encoding) {
        // The flag becomes the base writer's UTF-8 encoding; this class adds no state of its own.
        super(stream, new BooleanObject(encoding));
    }

    /// <summary>
    /// Sets the attribute to a double value.
    /// </summary>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <param name="value">The value to set.</param>
    public void setDoubleAttribute(String attributeName, double value) {
        // Doubles use the fixed format and floats the compact format, so the same number can be
        // written differently depending on which setter is called.
        super.writeAttribute(attributeName, ValueFormats.formatDoubleFixed(value));
    }

    /// <summary>
    /// Sets the attribute to a single value.
    /// </summary>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <param name="value">The value to set.</param>
    public void setFloatAttribute(String attributeName, float value) {
        super.writeAttribute(attributeName, ValueFormats.formatFloatCompact(value));
    }

    /// <summary>
    /// Sets the attribute to a floating point pair.
    /// </summary>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <param name="x">The x value.</param>
    /// <param name="y">The y value.</param>
    public void setPairAttribute(String attributeName, float x, float y) {
        // Written as "x,y": both parts are compact floats joined by a comma with no space.
        super.writeAttribute(attributeName, MessageFormatter.format("{0},{1}", new Object[]{ValueFormats.formatFloatCompact(x), ValueFormats.formatFloatCompact(y)}));
    }

    /// <summary>
    /// Sets the attribute to a color.
    /// </summary>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <param name="value">The value to set.</param>
    public void setColorAttribute(String attributeName, ArgbColor value) {
        // Written as "#" followed by the ARGB value padded to eight digits, so alpha is always
        // present.
        super.writeAttribute(attributeName, MessageFormatter.format("#{0}", new Object[]{ValueFormats.formatHex8(value.getArgb())}));
    }

    /// <summary>
    /// Sets the attribute's Xml value to a matrix.
    /// </summary>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <param name="matrix">The matrix value.</param>
    public void setRectAttribute(String attributeName, AffineMatrix matrix) {
        // The six components are written in the order M11, M12, M21, M22, OffsetX, OffsetY,
        // separated by commas.
        super.writeAttribute(attributeName, MessageFormatter.format("{0},{1},{2},{3},{4},{5}", new Object[]{ValueFormats.formatFloatCompact(matrix.getM11()), ValueFormats.formatFloatCompact(matrix.getM12()), ValueFormats.formatFloatCompact(matrix.getM21()), ValueFormats.formatFloatCompact(matrix.getM22()), ValueFormats.formatFloatCompact(matrix.getOffsetX()), ValueFormats.formatFloatCompact(matrix.getOffsetY())}));
    }

    /**
     * Writes the rectangle as "x,y,width,height" with compact floats, in that fixed order.
     */
    public void setInsetsAttribute(String attributeName, Rectangle2 rectangle2) {
        super.writeAttribute(attributeName, MessageFormatter.format("{0},{1},{2},{3}", new Object[]{ValueFormats.formatFloatCompact(rectangle2.getX()), ValueFormats.formatFloatCompact(rectangle2.getY()), ValueFormats.formatFloatCompact(rectangle2.getWidth()), ValueFormats.formatFloatCompact(rectangle2.getHeight())}));
    }
}
