package app.rtf;

class DocSetting extends ShapeDefaults
{
  void setRestartPage(int pageNum)
  {
    // Page number 1 is stored as not opaque, and every other value as opaque.
    boolean opaque = pageNum != 1;
    putAttribute(15030, Integer.valueOf(pageNum), opaque);
  }

  @Override
  int kind()
  {
    // Kind code 3 marks this attribute set.
    return 3;
  }
}
