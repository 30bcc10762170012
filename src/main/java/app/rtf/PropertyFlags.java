/*
 * Packs a type word and a second word holding a 13-bit index and flag bits.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;

class PropertyFlags {
    int type;
    int index;
    boolean enabled;

    PropertyFlags() {
    }

    PropertyFlags(BinaryReader reader) {
        this.type = reader.readUnsignedShort() & 0xffff;
        int word = reader.readUnsignedShort() & 0xffff;
        this.index = word & 0x1fff;
        int fixedBit = word & 0x2000;
        this.enabled = (word & 0x4000) != 0;
        int highBit = word & 0x8000;
    }

    void write(BinaryWriter stream) {
        stream.writeShortFromInt(this.type);
        // Writing always sets 0x2000 plus 0x4000 when enabled or 0x8000 when not, so index 5
        // enabled gives 0x6005.
        stream.writeShortFromInt(this.index | 0 | 0x2000 | (this.enabled ? 16384 : 0) | (!this.enabled ? 32768 : 0));
    }
}
