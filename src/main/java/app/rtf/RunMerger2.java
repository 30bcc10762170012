/*
 * Feeds a sequence of source items into the runs of a position range, carrying formatting over
 * from two template paragraphs. The constructor stores deepClone results of both paragraphs. The
 * first seeds the ChildIterator over the sources, and the second supplies the formatting for the
 * paragraph at the range end. visit alternates between the iterator and a TextRunCollector on the
 * start paragraph until either side runs out, then removes what the collector gathered.
 */
package app.rtf;

class RunMerger2
  implements NodeVisitor
{
  private Iterable sources;
  private ParagraphElement first;
  private ParagraphElement second;

  RunMerger2(Iterable collection, ParagraphElement result, ParagraphElement result2)
  {
    this.sources = collection;
    this.first = ((ParagraphElement)result.deepClone(false));
    this.second = ((ParagraphElement)result2.deepClone(false));
  }

  @Override
  public void visit(PositionRange result) {
    ChildIterator collection = new ChildIterator(this.sources, this.first);
    ParagraphElement element = (ParagraphElement)result.getStart().getNode().getAncestorOfType(8);
    ParagraphElement element2 = (ParagraphElement)result.getEnd().getNode().getAncestorOfType(8);
    TextRunCollector runCollector = new TextRunCollector(result, element);

    while (true) {
      // Phase flag: while false, source items are flushed into the collector. Once the collector
      // reaches an end marker it turns true, and the next source item only sets the collector
      // group's character properties before the outer loop clears it.
      boolean second = false;
      while (true) {
        if (!second) {
          if ((runCollector.hasToken()) && (runCollector.isEndMarker())) {
            copyState(collection.getGroup(), runCollector.getGroup(), false);

            if (collection.isBreakState()) {
              collection.reset();
              runCollector.resume();
            }
          }

          if (!runCollector.readNext()) {
            runCollector.advance();
            runCollector.removeCollected();
            copyState(this.second, element2, true);
            return;
          }

          if (collection.isBreakState()) {
            continue;
          }
        }

        if (collection.readNext()) {
          if (!second) {
            runCollector.flush(collection.advance());

            if (collection.isBreakState()) {
              runCollector.advance();
              runCollector.suppress();
            }

            if (runCollector.isEndMarker()) {
              second = true;
            }
            continue;
          }
          runCollector.getGroup().setCharProps((FormatProperties)collection.advance().cloneAttrs());
          break;
        }

        runCollector.advance();
        runCollector.removeCollected();
        copyState(this.second, element2, true);
        return;
      }
    }
  }

  private static void copyState(ParagraphElement source, ParagraphElement target, boolean includeFormat) {
    // Copying onto itself is skipped; with includeFormat false only paragraph properties are
    // copied.
    if (source == target) {
      return;
    }
    target.setParaProps((SectionProperties2)source.getParaProps().cloneAttrs());

    if (includeFormat)
      target.setCharProps((FormatProperties)source.getCharProps().cloneAttrs());
  }
}
