package app.rtf;

import pdf.Node2;

class ParagraphBase extends LayoutNode2
{
    private ContentSection getContentSection()
    {
        return ((ContentSection) this.getContent());
    }

    @Override
    int getXOffset()
    {
        return 0;
    }

    @Override
    int getYOffset()
    {
        return 0;
    }

    @Override
    Node2 getLayoutInfo()
    {
        // Built on first request and then cached in the base field.
        if (super.getLayoutInfo() == null)
            super.setLayoutInfo(ShapeBuilder.buildShape(this, true));

        return super.getLayoutInfo();
    }

    @Override
    int getKind()
    {
        return 0x800;
    }

    /**
     * Answers itself when its 0x800 flag is in the mask; otherwise the search goes on from the
     * shape that owns its content section.
     */
    @Override
    LayoutPart findAncestorWithType(int mask)
    {
        if ((this.getKind() & mask) != 0)
            return this;

        return getContentSection()
                .getShape()
                .findAncestorWithType(mask);
    }
}
