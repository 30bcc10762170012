/*
 * Plcf built with 6 whose entries are each read as a Triple16.
 */
package app.rtf;

import pdf.BinaryReader;

class WriterFactory
  extends Plcf
{
  WriterFactory()
  {
    super(6);
  }

  @Override
  protected Object readItem(BinaryReader reader)
  {
    return new Triple16(reader);
  }
}
