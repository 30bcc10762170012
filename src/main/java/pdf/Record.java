package pdf;

/**
 * An object of a metafile's object table, known there by its handle.
 */
interface Record {
    int getHandle();

    void setHandle(int handle);
}
