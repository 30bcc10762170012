/*
 * Reads a table of int positions and passes each adjacent start/end pair to a CellVisitor.
 * walkPairsWithStep first derives the pair count from a byte limit and an element size.
 */
package app.rtf;

import pdf.BinaryReader;

class ArrayPairWalker
{

	static void walkPairsWithStep( BinaryReader input, int limit, int size, CellVisitor visitor, String name )
	{
		if( limit == 0 )
		{
			return;
		}
		// Example: limit 28 and size 8 give (28 - 4) / 12 = 2 pairs, so 3 positions are read.
		int array = ( limit - 4 ) / ( size + 4 );
		walkPairs( input, array, visitor );
	}

	// reads length + 1 positions and visits each consecutive pair
	static void walkPairs( BinaryReader input, int length, CellVisitor visitor )
	{
		int limit = length + 1;
		int[] positions = new int[ limit ];
		for( int n = 0; n < limit; n++ )
		{
			positions[ n ] = input.readInt();
		}
		for( int n = 0; n < length; )
		{
			int start = positions[ n++ ];
			int end = positions[ n ];
			visitor.visit( input, start, end );
		}
	}
}
