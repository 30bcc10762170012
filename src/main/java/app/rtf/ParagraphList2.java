package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import pdf.ColorModels;
import pdf.ListUtils;

/**
 * Holds seven parser contexts, indexed 0 to 6, and sends each addition to the context on top of a
 * run stack. Callers push a context with pushRun, add text, ranges and marks at that context's
 * current length, then pop it. finish() joins the per-context tables into the shared bookmark,
 * smart-tag and custom XML tables. Each context's entries are offset by the combined buffer length
 * of the contexts before it.
 */
class ParagraphList2 extends ArrayList
{
  private Stack runStack = new Stack();
  private BookmarkTable bookmarkTable = new BookmarkTable();
  private StyleTable styleTable = new StyleTable();
  private DocTableSet docTableSet = new DocTableSet();

  ParagraphList2()
  {
    // Creates contexts 0 through 6; runAt and pushRun take these indices.
    for (int i = 0; i <= 6; i++)
    {
      ListUtils.append(this, new ParserContext(i));
    }

  }

  private void mergeSmartTags()
  {
    // Offsets add up buffer lengths in list order. With buffers of 10, 4 and 6 characters, the
    // contexts get offsets 0, 10 and 14.
    int offset = 0;
    Iterator iter = iterator();

    while (iter.hasNext())
    {
      ParserContext context = (ParserContext)iter.next();
      this.styleTable.merge(context.getSmartTags(), offset);
      offset += context.getBuffer().length();
    }

    // After merging, the entry at the combined length is removed; in the example above that is 20.
    this.styleTable.removeAt(totalLength());
  }

  /**
   * Same cumulative offsets as mergeSmartTags(), then the set is shifted by the total length.
   */
  private void mergeCustomXml()
  {
    int offset = 0;
    Iterator iter = iterator();

    while (iter.hasNext())
    {
      ParserContext context = (ParserContext)iter.next();
      this.docTableSet.merge(context.getCustomXml(), offset);
      offset += context.getBuffer().length();
    }

    this.docTableSet.shift(totalLength());
  }

  private ParserContext currentRun()
  {
    // Stack.peek throws when no run is pushed, so every add method needs a pushRun before it.
    return ColorModels.cast(this.runStack.peek(), ParserContext.class);
  }

  private void shiftOffsets(int pos)
  {
    for (ParserContext context : (Iterable<ParserContext>) this)
    {
      context.getParagraphFormats().shiftPositions(pos);
      context.getCharacterFormats().shiftPositions(pos);
      // Unlike the merges, positions start at pad and advance by twice each buffer length. With
      // pad 512 and buffers of 10 and 4, the first context shifts by 512 and the second by 532.
      pos += context.getBuffer().length() * 2;
    }
  }

  private void applyTotalLength()
  {
    int length = totalLength();
    Iterator iter = iterator();

    while (iter.hasNext())
    {
      ParserContext context = (ParserContext)iter.next();
      // Every context receives the same combined length.
      context.addIndex(length);
    }
  }

  private void mergeBookmarks()
  {
    int offset = 0;
    Iterator iter = iterator();

    while (iter.hasNext())
    {
      ParserContext context = (ParserContext)iter.next();
      this.bookmarkTable.merge(context.getBookmarkTable(), offset);
      offset += context.getBuffer().length();
    }
  }

  void addRange(int first, int last, PrefixedBytes cls)
  {
    currentRun().getCharacterFormats().insertEntry(first, last, cls);
  }

  void addSpan(BorderFlags bf)
  {
    // Entries are keyed at currentIndex(), which is the top context's getLength().
    currentRun().getBookmarks().addEntry(currentIndex(), bf);
  }

  void addFrame(IndexedSubRecord rec)
  {
    currentRun().getParagraphFormats().addEntry(currentIndex(), rec);
  }

  void addMark(DocElement elem)
  {
    currentRun().getSmartTags().addEntry(currentIndex(), elem);
  }

  void addFont(CustomXmlNode node)
  {
    currentRun().getCustomXml().addItem(currentIndex(), node);
  }

  void addText(String text, int length)
  {
    currentRun().getBookmarkTable().openBookmark(currentIndex(), text, length);
  }

  void removeMark(DocElement elem)
  {
    currentRun().getSmartTags().updateEntry(currentIndex(), elem);
  }

  void removeFont(CustomXmlNode node)
  {
    currentRun().getCustomXml().updateItem(currentIndex(), node);
  }

  void appendText(String text)
  {
    currentRun().getBuffer().append(text);
  }

  void addStyleText(String text)
  {
    currentRun().getBookmarkTable().closeBookmark(currentIndex(), text);
  }

  void pushRun(int index)
  {
    this.runStack.push(runAt(index));
  }

  void finish(int pad) {
    // Totals are applied first, then position shifts, then the three merges. Every step reads
    // buffer lengths, so all text must be appended before finish is called.
    applyTotalLength();
    shiftOffsets(pad);
    mergeBookmarks();
    mergeSmartTags();
    mergeCustomXml();
  }

  ParserContext runAt(int index) {
    return ColorModels.cast(super.get(index), ParserContext.class);
  }

  void popRun() {
    this.runStack.pop();
  }

  int currentLength() {
    return currentRun().getId();
  }

  void endRun() {
    currentRun().enter();
  }

  void startRun() {
    currentRun().leave();
  }

  BookmarkTable getBookmarkTable() {
    return this.bookmarkTable;
  }

  StyleTable getSmartTags() {
    return this.styleTable;
  }

  DocTableSet getCustomXml() {
    return this.docTableSet;
  }

  int currentOffset()
  {
    return currentRun().getDepth(); } 
  int currentIndex() { return currentRun().getLength(); }

  int totalLength()
  {
    int length = 0;
    for (Iterator iter = iterator(); iter.hasNext(); )
    {
      ParserContext ctx = (ParserContext)iter.next();
      length += ctx.getBuffer().length();
    }
    return length;
  }
}
