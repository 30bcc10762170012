/*
 * Parses just enough of a CFF font to find its charstrings. The constructor reads a fixed run of
 * header fields, then reads two indexes in turn and keeps the second as topDict. It hands
 * topDict's data to a FormatCatalog, whose table becomes charStrings. Writing this table always
 * throws.
 */
package pdf;

/**
 * Compact font format table.
 */
class CffTable
    extends ContentWriter
{
    private ByteStreamReader reader;
    private IndexedBlockReader topDict;
    private TableHolder charStrings;

    CffTable(FontDataInput source)
    {
        reader = new ByteStreamReader(source);
        skipIndexes();
        // The first cursor is read only to move past its index; its result is discarded.
        reader.newCursor();
        topDict = reader.newCursor();
        FormatCatalog catalog = new FormatCatalog(topDict.getData());
        charStrings = new TableHolder(catalog.getTable());
    }

    private void skipIndexes()
    {
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readOffsetShort();
    }

    @Override
    void writeContent(FontDataOutput writer2)
    {
        throw new UnsupportedOperationException(
            "Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }

    boolean hasCharStrings()
    {
        // The result is true once the catalog supplied a table with entries.
        return charStrings.getEntries() != null;
    }
}
