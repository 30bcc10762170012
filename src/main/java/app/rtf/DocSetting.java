package app.rtf;

class DocSetting extends ShapeDefaults
{
  void setRestartPage(int pageNum)
  {
    // Page number 1 is the default and removes the attribute; every other value is stored.
    boolean opaque = pageNum != 1;
    setOrRemove(15030, Integer.valueOf(pageNum), opaque);
  }

  @Override
  int kind()
  {
    // Kind code 3 marks this attribute set.
    return 3;
  }
}
