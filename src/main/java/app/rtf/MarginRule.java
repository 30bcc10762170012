/*
 * A CloneableNode whose getLength always reports a fixed 10.
 */
package app.rtf;

class MarginRule extends CloneableNode
{
   @Override
   int getLength()
   {
      return 10;
   }
}
