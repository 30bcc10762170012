package app.rtf;

import pdf.StringUtil;

class PageNumberField
extends IndentedBase {
    private Footnote fieldSource;
    private StoryNode section;

    @Override
    int getType() {
        return 0x1401;
    }

    private String formatPageNumber(ShapeProperties props) {
        int number = 1;
        if (props.getWrapSide() != 1) {
            number = this.getStory().getDepth() + props.getWrapSide() - 1;
        } else {
            switch (props.getWrapDistanceBottom()) {
                default: {
                    number = this.getStory().getDepth();
                    break;
                }
                case 2: {
                    LayoutBox box = (LayoutBox)this.findAncestorWithType(2);
                    LayoutPart part = this;
                    while (box != null) {
                        if (box.hasActiveDocument()) {
                            box = (LayoutBox)box.getPreviousSibling();
                            continue;
                        }
                        if (part == null) {
                            part = box.lastChildNode();
                        }
                        while (part != null) {
                            part = NodeFinder.findFrom(part, false, this.getNumberingMode());
                            if (part == null) continue;
                            ++number;
                        }
                        box = (LayoutBox)box.getPreviousSibling();
                    }
                    break;
                }
                case 1: {
                    number = this.getStory().getSectionDepth();
                }
            }
        }
        return FormatCatalog.formatNumber(number, props.getWrapMode(), "\u0000");
    }

    private String formatEndnoteNumber(ShapeProperties props) {
        int number;
        if (props.getAnchorY() != 1) {
            number = this.getStory().getDepth() + props.getAnchorY() - 1;
        } else {
            switch (props.getWrapDistanceTop()) {
                default: {
                    number = this.getStory().getDepth();
                    break;
                }
                case 2: {
                    throw new IllegalStateException("Restart from page is not a valid rule for endnotes.");
                }
                case 1: {
                    number = this.getStory().getSectionDepth();
                }
            }
        }
        return FormatCatalog.formatNumber(number, props.getWrapDistanceRight(), "\u0000");
    }

    @Override
    String getText() {
        if (this.getOwnerNode() == null) {
            return "";
        }
        ShapeProperties props = ((LayoutTreeNode)this.getOwnerNode().findAncestorWithFlags(2)).getShapeProperties();
        if (!this.fieldSource.isAutoNumbered() && StringUtil.hasText(this.fieldSource.getCustomMark())) {
            return this.fieldSource.getCustomMark();
        }
        return this.getNumberingMode() == 2 ? this.formatPageNumber(props) : this.formatEndnoteNumber(props);
    }

    PageNumberField(Footnote footnote) {
        super(9217);
        this.fieldSource = footnote;
    }

    int getChannelCount() {
        return 1;
    }

    @Override
    void setStory(StoryNode story) {
        this.section = story;
    }

    @Override
    int getNumberingMode() {
        return this.fieldSource.getReferenceStyle();
    }

    @Override
    LayoutBox2 copyInto(LayoutBox2 target) {
        if (target == null) {
            target = new PageNumberField(this.fieldSource);
        }
        target.setStory(this.getStory());
        return super.copyInto(target);
    }

    @Override
    StoryNode getStory() {
        if (this.section == null && this.getOwnerNode() != null && (this.getNumberingMode() == 2 || this.getNumberingMode() == 3)) {
            this.section = (StoryNode)this.getLinkedBox().getOwnerNode().findAncestorWithFlags(2);
        }
        return this.section;
    }

    LayoutHolder getPageStyle() {
        LayoutNode7 root = this.getStory().getHead();
        int kind = root.getKind();
        if (kind != 4) {
            if (kind != 32) {
                throw new IllegalStateException();
            }
            return ((RunStyle)root).getHead();
        }
        return (LayoutHolder)((TableLayoutNode)root).getFirstChild().getFirstItem();
    }

    @Override
    int getSpan() {
        return 1;
    }
}
