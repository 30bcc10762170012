package app.rtf;

/**
 * A node whose run attributes can be merged: its own attributes and the chain of styles it uses.
 */
interface MergeNode {

    /**
     * The attributes set directly on the node; a merge writes into these.
     */
    RunAttributes getRunAttributes();

    StyleChain getStyleChain();

    /**
     * The styles of a node, the node's first style at level 0.
     */
    interface StyleChain {
        int size();

        RunAttributes getAttributes(int level);
    }
}
