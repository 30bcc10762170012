package pdf;

/**
 * The counts in a compound file's header that locate its allocation table: how many sectors the
 * table takes, and the first sector and the number of the extension sectors that list table
 * sectors beyond the header's own 109 entries.
 */
class FileHeader {
    long tableCount;
    long extensionStart;
    long extensionCount;
}
