package app.rtf;

/**
 * The last pass a reader makes over the nodes it has built. A paragraph's own tab stops lose the
 * entries that only clear an inherited stop (SectionProperties2.flushFootnote), and a row drops its
 * frame keys when all of them hold defaults (StyleProperties.resetIfDefault).
 */
final class NodeFinalizer
{
    private NodeFinalizer()
    {
    }

    /**
     * A paragraph (node type 8) is finished by itself. Any other node has the paragraphs below it
     * finished: only its direct children unless deep is true.
     */
    static void update(ParentNode node, boolean deep)
    {
        if (node == null)
        {
            return;
        }
        if (node.getNodeType() == 8)
        {
            finishParagraph((ParagraphElement) node);
            return;
        }
        // A snapshot, so that the pass does not depend on the live list.
        Attribute2[] paragraphs = node.nodesOfType(8, deep).toArray();
        for (int i = 0; i < paragraphs.length; i++)
        {
            finishParagraph((ParagraphElement) paragraphs[i]);
        }
    }

    /**
     * The row format keeps its frame keys only when one of them differs from the default.
     */
    static void updateRowFormat(StyleProperties rowFormat)
    {
        if (rowFormat != null)
        {
            rowFormat.resetIfDefault();
        }
    }

    private static void finishParagraph(ParagraphElement paragraph)
    {
        if (paragraph.getParaProps() != null)
        {
            paragraph.getParaProps().flushFootnote();
        }
    }
}
