/*
 * Plcf that reads ClassIdentifier items; getItem casts the stored entry back to that type.
 */
package app.rtf;

import pdf.BinaryReader;

class ClassIdentifierPlcf extends Plcf
{
    ClassIdentifierPlcf()
    {
        super(22);
    }

    @Override
    protected Object readItem(BinaryReader data)
    {
        return new ClassIdentifier(data);
    }

    ClassIdentifier getItem(int index)
    {
        return (ClassIdentifier)super.getObject(index);
    }
}
