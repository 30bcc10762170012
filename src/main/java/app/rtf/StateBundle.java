package app.rtf;

/**
 * The properties of one paragraph of a binary document, as its paragraph property record (with
 * the properties of its piece) gives them: the paragraph format, the table nesting and row marks
 * that the table state tracker follows, and the table row format, which only row end marks carry.
 */
class StateBundle {
    /** The table depth of the paragraph and whether it ends a cell or a row. */
    ChangeFlags state;
    /** The paragraph format. */
    SectionProperties2 props;
    /** The table row format, or null when the record holds no table properties. */
    StyleProperties context;

    StateBundle(ChangeFlags state, SectionProperties2 props, StyleProperties context) {
        this.state = state;
        this.props = props;
        this.context = context;
    }
}
