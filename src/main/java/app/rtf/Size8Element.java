/*
 * An element whose length is always 8.
 */
package app.rtf;

class Size8Element extends AbstractElement
{
  @Override
  int getLength()
  {
    return 8;
  }
}
