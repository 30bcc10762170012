package app.rtf;

/**
 * Cloneable node whose length is fixed at 11.
 */
class StyleKind extends CloneableNode
{
  @Override
  int getLength()
  {
    return 11;
  }
}
