/*
 * A layout node for a run kind. visit keeps the visitor from entering a cell end that directly
 * precedes a table end, and getLeftIndent maps the node's opcode to a small code.
 */
package app.rtf;

class FieldKindNode extends StyledRun
{

    FieldKindNode(LayoutPart part)
    {
        super(part);
    }

    @Override
    void visit(LayoutVisitor visitor)
    {
        // Only a cell end whose next sibling is a table end is skipped; every other node is
        // entered.
        LayoutBox2 box = (LayoutBox2) node;
        if (NodeKinds.CELL_END == box.getBoxType() && box.getNextSibling2() != null
                && NodeKinds.TABLE_END == box.getNextSibling2().getBoxType())
        {
            return;
        }

        visitor.enter(this);
    }

    /**
     * Opcode 21857 counts as a paragraph mark when the bounds' default settings are disabled,
     * giving 3 instead of 5. Other results: 10528 and 21788 give 1, 21514 gives 0, cell, row and
     * table ends give 4, a split paragraph mark gives 10, 21779 gives 2, and any opcode not listed
     * gives 3.
     */
    int getLeftIndent()
    {
        int tier = getOpcode();
        if (tier == 21857 && !node.getBounds().getDefaultSettings().isEnabled())
        {
            tier = NodeKinds.PARAGRAPH_MARK;
        }

        if (tier != 10528)
        {
            if (tier == 21514)
            {
                return 0;
            }

            if (tier == NodeKinds.CELL_END || tier == NodeKinds.ROW_END || tier == NodeKinds.TABLE_END)
            {
                return 4;
            }

            if (tier == NodeKinds.SPLIT_PARAGRAPH_MARK)
            {
                return 10;
            }

            if (tier == 21779)
            {
                return 2;
            }

            if (tier != 21788)
            {
                if (tier != 21536 && tier != NodeKinds.PARAGRAPH_MARK)
                {
                    switch (tier)
                    {
                    case 21857:
                        return 5;
                    case 21858:
                        return 6;
                    case 21859:
                        return 8;
                    case 21860:
                        return 7;
                    default:
                        return 3;
                    }
                }

                return 3;
            }
        }

        return 1;
    }
}
