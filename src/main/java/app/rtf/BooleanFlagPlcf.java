/*
 * Plcf whose entries are BooleanFlagRecord objects read from a BinaryReader; getItem returns one
 * entry with that type.
 */
package app.rtf;

import pdf.BinaryReader;

class BooleanFlagPlcf extends Plcf
{
  BooleanFlagPlcf() { super( 2); }
  
  @Override
  protected Object readItem( BinaryReader input) { return( new BooleanFlagRecord( input)); }
  
  BooleanFlagRecord getItem( int index) { return( (BooleanFlagRecord) super.getObject( index)); }
}
