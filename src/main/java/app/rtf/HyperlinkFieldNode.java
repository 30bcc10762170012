package app.rtf;

class HyperlinkFieldNode extends Field
{
    @Override
    void setBoundaries(FieldBeginChar start, WrapperNode wrapper, ToggleElement toggle)
    {
        super.setBoundaries(start, wrapper, toggle);
        // The field code is parsed again each time the boundaries are set. Until then, link is
        // null.
        link = HyperlinkField.parse(super.getCode());
    }

    String getFullUrl()
    {
        return link.getFullUrl();
    }

    String getFrameName()
    {
        return link.getFrameName();
    }

    private HyperlinkField link;
}
