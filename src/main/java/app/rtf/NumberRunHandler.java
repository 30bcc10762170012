package app.rtf;

class NumberRunHandler
  extends RunIterator
{
  @Override
  protected void emit(DocumentLoader loader, int id) {
    SectionState3 sectionState3 = loader.getSectionState3();
    ContentSink sectionState = loader.getSectionState();
    // The id is mapped to a level before the section-state flag lookup.
    int tempLv = sectionState3.getLevelForId(id);
    sectionState.insertDrawing(tempLv);
  }
}
