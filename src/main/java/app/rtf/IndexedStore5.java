/*
 * Declares index-keyed storage with setting, two kinds of reading by index, and clearing.
 */
package app.rtf;

interface IndexedStore5
{

  void setAt( int index, Object obj );

  Object fetch( int index );

  Object lookup( int index );

  void clear();
}
