/*
 * Wraps one int so a BinaryWriter can write it through the BinaryWritable visit call.
 */
package app.rtf;

import pdf.BinaryWriter;

class IntValueWriter implements BinaryWritable
{
    int value;
    
    IntValueWriter(final int value) {
        this.value = value;
    }
    
    @Override
    public void visit(final BinaryWriter binaryWriter) {
        binaryWriter.writeInt(this.value);
    }
}
