package app.rtf;

/**
 * Decides what node is put in place of a node that an import or range operation takes over.
 */
interface Combiner {
    /**
     * Gives the node to insert for the node; previous is the node already placed before it (or
     * null), and the flag is true when the node is taken as a whole rather than split off.
     * Returning null leaves the node out.
     */
    Attribute2 combine(Attribute2 previous, Attribute2 node, boolean flag);
}
