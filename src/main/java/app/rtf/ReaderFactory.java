package app.rtf;

import pdf.BinaryReader;

/**
 * The PLCF whose 4-byte entries are PairStructure records: the ends of the smart tag ranges of
 * StyleTable, each pointing back to its start entry.
 */
class ReaderFactory extends Plcf {
    ReaderFactory() {
        super(4);
    }

    @Override
    protected Object readItem(BinaryReader in) {
        return new PairStructure(in);
    }
}
