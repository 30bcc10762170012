/*
 * A CloneableNode whose getLength always reports 3.
 */
package app.rtf;

class KindThreeNode
  extends CloneableNode
{
  @Override
  int getLength()
  {
    return 3;
  }
}
