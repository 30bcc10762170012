/*
 * Declares one method through which an implementer is handed a BinaryWriter.
 */
package app.rtf;

import pdf.BinaryWriter;

interface BinaryWritable
{

  void visit( BinaryWriter writer );
}
