/*
 * Gets and sets one integer indent on the implementing object.
 */
package app.rtf;

interface IndentAccessor
{
   int getIndent();
   void setIndent(int i);
}
