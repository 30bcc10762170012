package app.rtf;

/**
 * Spreads the runs from sources over the paragraphs between a step's start and end. It keeps
 * childless clones of both given paragraphs as property templates.
 */
class RunMerger2
  implements NodeVisitor
{
  private Iterable sources;
  private ParagraphElement first;
  private ParagraphElement second;

  RunMerger2(Iterable collection, ParagraphElement result, ParagraphElement result2)
  {
    this.sources = collection;
    this.first = ((ParagraphElement)result.cloneNode(false));
    this.second = ((ParagraphElement)result2.cloneNode(false));
  }

  @Override
  public void visit(PositionRange result) {
    ChildIterator collection = new ChildIterator(this.sources, this.first);
    // Ancestor type 8 gives the paragraphs that contain the step's start and end.
    ParagraphElement element = (ParagraphElement)result.getStart().getNode().getAncestor(8);
    ParagraphElement element2 = (ParagraphElement)result.getEnd().getNode().getAncestor(8);
    TextRunCollector runCollector = new TextRunCollector(result, element);

    while (true) {
      // Reset on each outer pass. Once the collector is positioned, the next run's format is
      // applied to the current paragraph instead of being added as a run.
      boolean second = false;
      while (true) {
        if (!second) {
          if ((runCollector.hasParagraph()) && (runCollector.isPositioned())) {
            // Without includeFormat only section properties move, and the target keeps its own
            // format.
            copyState(collection.getParagraph(), runCollector.getParagraph(), false);

            if (collection.isParagraphEnd()) {
              collection.nextParagraph();
              runCollector.nextParagraph();
            }
          }

          if (!runCollector.hasMore()) {
            runCollector.flush();
            runCollector.finish();
            // When runs run out, the end paragraph takes both section properties and format from
            // the second template.
            copyState(this.second, element2, true);
            return;
          }

          if (collection.isParagraphEnd()) {
            continue;
          }
        }

        if (collection.hasNext()) {
          if (!second) {
            runCollector.addRun(collection.nextRun());

            if (collection.isParagraphEnd()) {
              runCollector.flush();
              runCollector.breakParagraph();
            }

            if (runCollector.isPositioned()) {
              second = true;
            }
            continue;
          }
          runCollector.getParagraph().setFormat((FormatProperties)collection.nextRun().copy());
          break;
        }

        runCollector.flush();
        runCollector.finish();
        copyState(this.second, element2, true);
        return;
      }
    }
  }

  /**
   * Copying a paragraph onto itself is skipped. Properties are copied, so source and target do not
   * share them.
   */
  private static void copyState(ParagraphElement source, ParagraphElement target, boolean includeFormat) {
    if (source == target) {
      return;
    }
    target.setSectionProperties((SectionProperties2)source.getSectionProperties().copy());

    if (includeFormat)
      target.setFormat((FormatProperties)source.getFormat().copy());
  }
}
