package app.rtf;

/**
 * A table of records that a mail merge region is filled from. The source starts before its first
 * record; moveNext steps to the next one, and the values of the current record are read through
 * tryResolve by field name. A nested region takes its records from the child source named after
 * it, which follows the current record of this source.
 */
interface MergeDataSource extends StyleSet {
    /**
     * The name of the table, as the merge events report it.
     */
    String getTableName();

    /**
     * Moves to the next record; false once there is none left.
     */
    boolean moveNext();

    /**
     * The records of the named child table that belong to the current record, or null when there is
     * no such table.
     */
    MergeDataSource getChildSource(String tableName);
}
