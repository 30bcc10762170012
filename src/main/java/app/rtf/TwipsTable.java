package app.rtf;

/**
 * A bin table: a PLCF whose 4-byte entries are page numbers of formatted-disk pages in the
 * document stream. Each page is 512 bytes, and the page number sits in the low 22 bits of its entry.
 */
class TwipsTable extends Plcf {
    TwipsTable() {
        super(4);
    }

    /**
     * Returns the stream offset of the page that entry i names, for example entry 3 gives 1536.
     */
    int getTwips(int i) {
        return (((Integer) getObject(i)).intValue() & 0x3FFFFF) * 512;
    }
}
