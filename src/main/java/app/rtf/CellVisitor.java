/*
 * Callback given a binary reader, a cell index and the total cell count.
 */
package app.rtf;

import pdf.BinaryReader;

interface CellVisitor
{
    void visit(BinaryReader reader, int index, int totalCellCount);
}
