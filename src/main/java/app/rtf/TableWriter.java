/*
 * Writes OpenDocument table markup through paired start and end callbacks for tables, rows and
 * cells. Each open table gets a GridSpanTable on tableStack that tracks the current row and slot.
 * Nested tables save coveredCellCount on coveredCellStack and restore it on exit. The same
 * callbacks serve a styles pass, when isWritingStyles is true and style:style elements are
 * defined, and a content pass, when isTableStory is true and table, row and cell elements are
 * written. Names come from exporter counters that every name call advances, so the two passes
 * reach the same names only when they visit elements in the same order from the same starting
 * counts.
 */
package app.rtf;

import java.util.Iterator;
import java.util.Stack;
import pdf.ColorModels;
import pdf.MessageFormatter;
import pdf.Angles;
import pdf.ValueFormats;

class TableWriter {
  private OdtExporter context;
  /**
   * Number of cells written in the current row; startRow resets it and endRow checks it.
   */
  private int coveredCellCount;
  private Stack coveredCellStack;
  private StyleWriter elementWriter;
  private Stack tableStack;

  TableWriter(OdtExporter ib) {
    coveredCellStack = new Stack();
    tableStack = new Stack();
    context = ib;
    elementWriter = new StyleWriter(context);
  }

  private boolean isIgnored(TableElement table) {
    boolean startsSection = OdtExporter.isSectionStart((Attribute2)table);

    // A table is ignored when the exporter is inside a section, or when the table's parent is a
    // shape with text content. It is also ignored when the table is not both in the body story and
    // starting a section, unless the list level is 4 or 5 and the table starts no section.
    // Example: outside the body story, a table that starts no section is kept at level 4 but
    // ignored at level 1.
    return context.isInSection()
        || (!context.isBodyStory() || !startsSection)
          && (context.getListLevel() != 4 && context.getListLevel() != 5 || startsSection)
        || (table.getParentNode() instanceof ShapeObject) && ShapeExporter
          .isTextContent(ColorModels.cast(table.getParentNode(), ShapeObject.class));
  }

  private GridSpanTable currentGrid() {
    return ColorModels.cast(tableStack.peek(), GridSpanTable.class);
  }

  private String tableMargin() {
    // The width mode comes from the current row's owner: mode 1 splits the spare width, mode 2
    // uses all of it, and any other mode uses the narrowest row width. Example: a converted
    // available width of 9000 with a grid total of 8000 gives 500 in mode 1 and 1000 in mode 2.
    int widthMode = currentGrid().currentRow().getOwner().getLayoutHelper()
      .getPageCount();
    Integer margin;

    switch (widthMode) {
     case 1:
      margin = (Angles.toTwentiethPoints(availableWidth()) - currentGrid()
        .totalWidth()) / 2;
      break;
     case 2:
      margin = Angles.toTwentiethPoints(availableWidth()) - currentGrid()
        .totalWidth();
      break;
     default:
      TableElement ce = currentGrid().getTable();
      // Starts from the first row's width and takes the minimum over all rows, so the first row is
      // counted again.
      int marginTwips = ce.getFirstRow().buildText()
        .getWidth();
      Iterator<ContentNode> iterator = ce.getRows().iterator();
      while (iterator.hasNext()) {
        marginTwips = Math.min(iterator.next().buildText()
          .getWidth(), marginTwips);
      }
      margin = marginTwips;
      break;
    }
    return StyleNames.formatNumber(margin);
  }

  private double availableWidth() {
    Attribute2 ptr = currentGrid().getTable();
    PrintSettings page;
    double leftIndent;
    double rightIndent;

    if (ptr.getParentBlock().getNodeType() == 7) {
      // Inside a cell: the cell's width less its right (3080) and left (3100) padding.
      ParagraphProperties sides = ((ElementNode)currentGrid().getTable()
        .getParentBlock()).getAttributes();
      return sides.getStyle().getAmount() - sides.getSpacingAfter() - sides
        .getIndentFirstLine();
    }
    // Outside a cell, the loop searches forward from the table's own section for one whose section
    // start is 2 or whose section properties are separate.
    SectionNode section = (SectionNode)ptr.getAncestor(SectionNode.class);
    while (section.buildText().getSectionStart() != 2 && !section.isSectPrSeparate()) {
      Attribute2 next = section.getNextSibling();
      if (next != null && next instanceof SectionNode) {
        section = (SectionNode)next;
      }
    }
    page = section.buildText();
    // Each default is replaced by the page's margin when the matching attribute is present, and
    // both are subtracted from the page width.
    rightIndent = StyleNames.cmToTwips(3.0);
    if (page.hasAttr(2280)) {
      rightIndent = page.getLeftMargin();
    }
    leftIndent = StyleNames.cmToTwips(1.499);
    if (page.hasAttr(2290)) {
      leftIndent = page.getRightMargin();
    }
    return page.getPageWidth() - rightIndent - leftIndent;
  }

  int endTable(TableElement table) {
    // The closing tag and the restore of coveredCellCount use the same conditions under which
    // startTable opened them; the grid is popped whether or not the table was written.
    if (!this.isIgnored(table) && context.isTableStory()) {
      context.getCurrentSection().endElement("table:table");
      if (table.isNestedTable()) {
        coveredCellCount = (Integer)coveredCellStack.pop();
      }
    }
    tableStack.pop();
    context.updateParent(table, null);
    return 0;
  }

  int endRow(ContentNode tableRow) {
    OdfDocumentWriter writer = context.getCurrentSection();

    if (!isIgnored(tableRow.getParentTable())) {
      if (context.isTableStory()) {
        // A row in which no cell was written gets one covered cell per slot, so the row is not
        // empty in the output.
        if (coveredCellCount == 0) {
          for (int i = 0; i < currentGrid().slotCount(); i++) {
            writer.writeEmptyTag("table:covered-table-cell");
          }
        }
        writer.endElement("table:table-row");
        // Closes the header-rows wrapper that startRow opened for a row whose isItalic flag is
        // set.
        if (tableRow.buildText().isItalic()) {
          writer.endElement("table:table-header-rows");
        }
      }
    }
    // The grid advances even for ignored tables, keeping its position in step with the tree.
    currentGrid().nextCell();
    context.updateParent(tableRow, null);
    return 0;
  }

  int endCell(ElementNode tableCell) {
    OdfDocumentWriter w = context.getCurrentSection();

    if (!isIgnored(tableCell.getParentTable())) {
      if (context.isTableStory() && currentGrid().currentSlot() != null) {
        w.endElement("table:table-cell");
      }
    }
    currentGrid().nextCell();
    context.updateParent(tableCell, null);
    return 0;
  }

  String nextTableName() {
    // The counter is advanced before formatting, so each call yields the next number; both passes
    // call this once per written table.
    context.setSpanDepth(context.getSpanDepth() + 1);
    return MessageFormatter.format("Table{0}", context.getSpanDepth());
  }

  int startTable(TableElement table) {
    OdfDocumentWriter w = context.getCurrentSection();
    String tableWidth;

    // A table with no first row gets no grid, and the method returns 1.
    if (table.getFirstRow() == null) {
      context.updateParent(table, null);
      return 1;
    }
    // The grid is pushed before the ignored check, so endTable's pop and the currentGrid calls in
    // the row and cell callbacks always find an entry.
    tableStack.push(new GridSpanTable(table, true, false, false));
    if (isIgnored(table)) {
      return 0;
    }
    currentGrid().resetRow();
    int[] widths = currentGrid().slotWidths();
    tableWidth = StyleNames.formatNumber(currentGrid().totalWidth());
    if (context.isWritingStyles()) {
      elementWriter.defineStyleSimple(nextTableName(), "table");
      elementWriter.applyMasterPage();
      w.startElement("style:table-properties");
      w.addAttribute(
        "table:align",
        StyleConverter.alignmentName(currentGrid()
          .currentRow()
          .getOwner()
          .getLayoutHelper()
          .getPageCount()));
      w.addAttribute("style:width", tableWidth);
      w.addAttribute("fo:margin-left", tableMargin());
      // When present, attribute 4380 of the first row is a Boolean that selects right-to-left or
      // left-to-right writing mode.
      Object direction = table.getFirstRow()
        .buildText().getAttr(4380);
      if (direction != null) {
        w.addAttribute("style:writing-mode", ((Boolean)direction)
          .booleanValue() ? "rl-tb" : "lr-tb");
      }
      w.endElement("style:table-properties");
      w.endElement("style:style");
      // Defines one column style per grid slot, using that slot's width.
      for (int i = 0; i < widths.length; i++) {
        elementWriter.defineStyleSimple(nextColumnName(), "table-column");
        w.writeElementIfNotEmpty(
          "style:table-column-properties",
          new Object[] {
            "style:column-width",
            StyleNames.formatNumber(widths[i]) });
        w.endElement("style:style");
      }
    }
    if (context.isTableStory()) {
      if (table.isNestedTable()) {
        // Saves the outer table's cell count so endTable can restore it after the nested table's
        // rows have reset it.
        coveredCellStack.push(coveredCellCount);
      }
      w.startElement("table:table");
      w.addAttribute("table:style-name", nextTableName());
      for (int i = 0; i < widths.length; i++) {
        w.writeElementIfNotEmpty(
          "table:table-column",
          new Object[] {
            "table:style-name",
            nextColumnName() });
      }
    }
    return 0;
  }

  int startRow(ContentNode tableRow) {
    // Reset before the ignored check, so rows of ignored tables also start from zero.
    coveredCellCount = 0;
    OdfDocumentWriter writer = context.getCurrentSection();
    if (isIgnored(tableRow.getParentTable())) {
      return 0;
    }
    currentGrid().nextRow();
    if (context.isWritingStyles()) {
      elementWriter.defineStyleSimple(nextRowName(), "table-row");
      // The properties element is written when the row has attribute 4120 with a spacing other
      // than 2, or when the row is not bidi. Spacing 1 gives an exact row-height, 0 gives a
      // min-row-height and 2 gives no height; a non-bidi row also gets keep-together always.
      if (tableRow.buildText().getAttr(
        4120) != null && tableRow
          .buildText().getSpacing() != 2
          || !tableRow.buildText().isBidi()) {
        writer.startElement("style:table-row-properties");
        if (tableRow.buildText().getAttr(4120) != null) {
          String height;
          if (tableRow.buildText().getSpacing() == 1) {
            height = StyleNames
              .formatNumber(tableRow.buildText()
                .getHeight());
            writer.addAttribute(
              "style:row-height",
              height);
          } else {
            if (tableRow.buildText().getSpacing() == 0) {
              height = StyleNames
                .formatNumber(tableRow.buildText()
                  .getHeight());
              writer.addAttribute(
                "style:min-row-height",
                height);
            }
          }
        }
        if (!tableRow.buildText().isBidi()) {
          writer.addAttribute("fo:keep-together", "always");
        }
        writer.endElement("style:table-row-properties");
      }
      writer.endElement("style:style");
    }
    if (context.isTableStory()) {
      if (tableRow.buildText().isItalic()) {
        writer.startElement("table:table-header-rows");
      }
      writer.startElement("table:table-row");
      writer.addAttribute("table:style-name", nextRowName());
    }
    return 0;
  }

  int startCell(ElementNode tableCell) {
    OdfDocumentWriter xmlwriter = context.getCurrentSection();
    if (isIgnored(tableCell.getParentTable())) {
      return 0;
    }

    // Returns 1 before writing any style or cell for a cell that continues a horizontal merge
    // (3030 state 2).
    if (tableCell.getAttributes().getKeepLines() == 2) {
      return 1;
    }

    if (context.isWritingStyles()) {
      elementWriter
        .defineStyleSimple(nextCellName(), "table-cell");
      CellWriter cell = new CellWriter(context);
      // CellWriter writes the cell's style properties between the style opening and its closing
      // tag.
      cell.writeTableCell(tableCell);
      xmlwriter.endElement("style:style");
    }
    if (context.isTableStory()) {
      // A null current slot writes no cell element, and endCell then writes no closing tag either.
      if (currentGrid().currentSlot() != null) {
        xmlwriter.startElement("table:table-cell");
        // Counts written cells so endRow knows whether the row needs padding.
        coveredCellCount++;
        xmlwriter.addAttribute("table:style-name", nextCellName());
        // Column and row spans are written only when they are greater than 1.
        if (currentGrid().currentSlot().getWidthScale() > 1) {
          xmlwriter.addAttribute(
            "table:number-columns-spanned",
            ValueFormats.formatInt(currentGrid().currentSlot().getWidthScale()));
        }
        if (currentGrid().currentSlot().getHeightScale() > 1) {
          xmlwriter.addAttribute(
            "table:number-rows-spanned",
            ValueFormats.formatInt(currentGrid().currentSlot().getHeightScale()));
        }
      }
    }
    return 0;
  }

  String nextColumnName() {
    // Column, row and cell names use the exporter's frame, section and bookmark depth counters
    // respectively, each advanced before formatting.
    context.setFrameDepth(context.getFrameDepth() + 1);
    return MessageFormatter.format(
      "Column{0}",
      context.getFrameDepth());
  }

  String nextRowName() {
    context.setSectionDepth(context.getSectionDepth() + 1);
    return MessageFormatter.format(
      "Row{0}",
      context.getSectionDepth());
  }

  String nextCellName() {
    context.setBookmarkDepth(context.getBookmarkDepth() + 1);
    return MessageFormatter.format(
      "Cell{0}",
      context.getBookmarkDepth());
  }
}
