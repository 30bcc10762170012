package app.rtf;

/**
 * Always yields true and occupies no offset or length.
 */
class CoderFactory extends ListLevelDefinition
{
  @Override
  protected Expression createValue(FieldValueList list)
  {
    return new BooleanValue(true);
  }

  @Override
  protected int getOffset()
  {
    return 0;
  }

  @Override
  protected int getLength()
  {
    return 0;
  }
}
