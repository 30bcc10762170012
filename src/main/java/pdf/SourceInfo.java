package pdf;

/**
 * Position of an item in its source document: line, column, character offset, and the system and
 * public ids.
 */
public interface SourceInfo
{
    /**
     * The line number in the source file
     *
     * @return The line number
     */
    int getLine();

    /**
     * The SystemId in the source file
     *
     * @return The SystemId
     */
    String getSystemId();

    /**
     * The PublicId in the source file
     *
     * @return The PublicId
     */
    String getPublicId();

    /**
     * The column number in the source file
     *
     * @return The column number
     */
    int getColumn();

    /**
     * The character offset in the source file
     *
     * @return The character offset
     */
    int getCharOffset();
}
