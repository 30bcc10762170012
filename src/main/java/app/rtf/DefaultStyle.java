package app.rtf;

/**
 * A style variant that reports kind 20 and reports itself as not enabled.
 */
class DefaultStyle extends ShapeDefaults
{
  @Override
  int kind()
  {
    return 20;
  }

  @Override
  boolean isEnabled()
  {
    return false;
  }
}
