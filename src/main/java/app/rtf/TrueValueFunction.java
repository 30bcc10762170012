package app.rtf;

/**
 * Always yields true and takes no arguments.
 */
class TrueValueFunction extends ExpressionNode
{
  @Override
  protected Expression buildResult(EntryList2 list)
  {
    return new BooleanValue(true);
  }

  @Override
  protected int minArgs()
  {
    return 0;
  }

  @Override
  protected int maxArgs()
  {
    return 0;
  }
}
