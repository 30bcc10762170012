/*
 * Shape rule that matches node type 29 whose paragraph properties report kind 0, and gives kind 1.
 */
package app.rtf;

class TableStyleRule extends ShapeDefaults
{
  @Override
  boolean matchesShape(Attribute2 node)
  {
    return node.getNodeType() == 29
          && ((RunElement) node)
                  .getParagraphProperties().kind() == 0;
  }

  @Override
  int kind()
  {
    return 1 ;
  }

  void setValue(int value)
  {
    // The flag passed is value != 0, so zero is handled apart from every other value.
    setOrRemove(15010, Integer.valueOf(value),
                   value != 0);
  }
}
