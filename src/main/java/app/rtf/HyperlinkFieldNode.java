package app.rtf;

class HyperlinkFieldNode extends Field
{
    @Override
    void setBoundaries(FieldBeginChar start, WrapperNode wrapper, ToggleElement toggle)
    {
        super.setBoundaries(start, wrapper, toggle);
        // The field code is parsed again each time the boundaries are set. Until then, style is
        // null.
        style = HyperlinkField.parse(super.getCode());
    }

    String findResultNode()
    {
        return style.getFullUrl();
    }

    String findFirstNonEmptyNode()
    {
        return style.getFrameName();
    }

    private HyperlinkField style;
}
