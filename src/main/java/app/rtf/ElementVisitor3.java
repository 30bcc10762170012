package app.rtf;

import pdf.BinaryWriter;

/**
 * Receives a BinaryWriter when visited; implementers decide what it gets.
 */
interface ElementVisitor3
{

  void visit( BinaryWriter writer );
}
