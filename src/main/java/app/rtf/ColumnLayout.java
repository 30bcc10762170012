/*
 * Reads page-layout attributes and column definitions from an XML cursor into a new PrintSettings,
 * and hands it to the ContextState as the pending list when anything was set. applyLayout sets the
 * order: element attributes first, with borders, margins and spacing stored on the ContextState
 * and page size, orientation, writing direction and shadow stored in PrintSettings. The four sides
 * are then turned into line and extent attributes, and nested columns elements are read last.
 * Column widths arrive as relative values and are rescaled against the page width less its
 * margins, then reduced by each column's indents.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ListUtils;
import pdf.MathUtils;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.Angles;
import pdf.ValueFormats;
import pdf.XmlCursor;

class ColumnLayout {

  /**
   * Threshold in the same units as the side margins and sizes; applyColumnSide and
   * isColumnOverflow compare against it, and applyColumnSide also uses it as the value a margin is
   * clamped to.
   */
  private static double minWidth				= StyleNames.roundCm(31.0);

  /**
   * Every switch below matches on a position in this list (rel-width is 4, columns 14, page-width
   * 15), so inserting or reordering names changes which case runs.
   */
  private static final StringIndexMap columnProperties = new StringIndexMap(
	"column-count", "column-gap", "column", "column-sep",
	"rel-width", "start-indent", "end-indent",
	"space-before", "space-after", "style",
	"width", "height", "vertical-align",
	"color", "columns", "page-width",
	"page-height", "print-orientation",
	"writing-mode", "shadow");

  /**
   * Reads one column element's attributes into a new SectionColumn. rel-width has its '*' removed
   * and is parsed leniently, so '3*' gives 3. start-indent goes into relWidths and onto the
   * previous column's space after. end-indent is added to this column's space after and returned
   * through aPos[0]. relWidths grows by one entry per call, which keeps it index-aligned with the
   * page list.
   */
  private static SectionColumn readColumns(ImportContext rtfReader, PrintSettings printSettings, ArrayList relWidths, int[] aPos) {
	XmlCursor parser = rtfReader.getParser();
	SectionColumn layout = new SectionColumn();
	int relWidth = 0;
	while (parser.hasMoreAttributes()) {
	  int layoutIndex = columnProperties.indexOf(parser.getLocalName());
	  switch (layoutIndex) {
		case 4: // rel-width
		  layout.setWidth(ValueFormats.parseIntLenient(parser.getText().replace("*", "")));
		  break;
		case 5: // start-indent
		  relWidth = StyleNames.parseLengthToTwips(parser.getText());
		  // The first column has no predecessor, so its start-indent is only recorded in
		  // relWidths.
		  if (printSettings.getPageList().size() > 0)
			printSettings.getPageList().get(printSettings.getPageList().size() - 1).setSpaceAfter(printSettings.getPageList().get(printSettings.getPageList().size() -
																	 1).getSpaceAfter() + relWidth);
		  break;
		case 6: // end-indent
		  aPos[0] = StyleNames.parseLengthToTwips(parser.getText());
		  layout.setSpaceAfter(layout.getSpaceAfter() + StyleNames.parseLengthToTwips(parser.getText()));
		  break;
	  }
	}
	ListUtils.append(relWidths, Integer.valueOf(relWidth));
	return layout;
  }

  /**
   * The gutter flag is set before any side is processed when any side overflows, so every side,
   * not only the overflowing one, takes the clamping branch in applyColumnSide.
   */
  private static void applyColumnMargins(PrintSettings printSettings, ContextState contextState) {
	UnitSlots borders          = contextState.getListState();
	Insets       margins        = contextState.getTableState();
	DocumentContext flags              = contextState.getCellStyles();
	if (hasColumnMargins(margins, flags)) {
	  printSettings.setGutterWidth(1);
	}
	// Each side passes its own pair of attribute keys: the first receives the LineStyle, the
	// second the total extent in twips.
	applyColumnSide(printSettings, contextState, 2130, 2300, borders.getFirst(),   margins.getLeft(),   flags.getLayout().getWidth(),  flags.getLayout().isEnabled());
	applyColumnSide(printSettings, contextState, 2150, 2310, borders.getSecond(),  margins.getTop(),    flags.getLayout().getHeight(), flags.getLayout().isVisible());
	applyColumnSide(printSettings, contextState, 2140, 2280, borders.getThird(),  margins.getRight(),  flags.getStyles().getWidth(), flags.getStyles().isWidthSet());
	applyColumnSide(printSettings, contextState, 2160, 2290, borders.getFourth(), margins.getBottom(), flags.getStyles().getHeight(), flags.getStyles().isHeightSet());
  }

  /**
   * With a border and either a margin above minWidth or the gutter flag set, an enabled size at or
   * under minWidth swaps margin and size and sets the flag; otherwise the margin is clamped to
   * minWidth. Example with a border, the flag clear and margin under minWidth: margin 0.2 and size
   * 1.0 give a 0.2 distance and an extent of cmToTwips(1.2) plus the line width.
   */
  private static void applyColumnSide(PrintSettings printSettings, ContextState contextState,
									  int constraintType,
									  int valueType,
									  Border border, double margin,
									  double size, boolean enabled) {
	double width;
	LineStyle attrs = new LineStyle();
	if (border != null) {
	  attrs.setStyle(border.getStyle());
	  attrs.setLineCap(border.getColor());
	  attrs.setLineWidth(StyleNames.convertArrowLength(attrs, border.getWidth()));
	  if (margin > minWidth
		|| printSettings.getGutterWidth() == 1) {
		if (size <= minWidth
		  && enabled) {
		  printSettings.setGutterWidth(1);
		  width = margin;
		  margin = size;
		} else {
		  margin = minWidth;
		  width = size;
		}
	  } else {
		width = size;
	  }
	  // The distance is rounded to whole points before it is stored.
	  attrs.setDistanceStrict((double) (int) MathUtils.round(StyleNames.cmToPoints(margin)));
	  attrs.setOutlined(contextState.isFinished());
	  printSettings.setAttr(constraintType, attrs);
	} else {
	  width = size;
	}
	if (enabled) {
	  // Without a border only the extent is written and the line-width term is zero.
	  printSettings.setAttr(valueType, Integer.valueOf(StyleNames.cmToTwips(width + margin) + (border == null ? 0 :
											  Angles.toQuarterUnits(attrs.getRawLineWidth()))));
	}
  }

  /**
   * Walks a column-sep element's attributes without keeping any, so the cursor is past them before
   * the next columns child is read.
   */
  private static void skipPageLayout(ImportContext rtfReader) {
	XmlCursor parser = rtfReader.getParser();
	while (parser.hasMoreAttributes()) {
	  columnProperties.indexOf(parser.getLocalName());
	}
  }

  /**
   * Attributes must be read before applyColumnMargins, which uses the borders, margins and flags
   * that readStyleProperties stored on the ContextState; child elements come last because the
   * cursor moves into them.
   */
  static void applyLayout(ImportContext rtfReader, ContextState contextState) {
	PrintSettings printSettings = new PrintSettings();
	readStyleProperties(rtfReader, contextState, printSettings);
	applyColumnMargins(printSettings, contextState);
	readPageLayouts(rtfReader, printSettings);
	// An empty PrintSettings is dropped, leaving the ContextState's pending list untouched.
	if (printSettings.size() > 0) {
	  contextState.setPendingList(printSettings);
	}
  }

  private static void readStyleProperties(ImportContext rtfReader, ContextState rtfParserState, PrintSettings printSettings) {
	XmlCursor parser = rtfReader.getParser();
	while (parser.hasMoreAttributes()) {
	  // Each attribute is offered to the border, margin and spacing parsers first; only one that
	  // none of them accepts is matched by name.
	  if (! ImportContext.parseBorders(parser, rtfParserState.getListState())
	   && ! ImportContext.parseMarginAttrs(parser, rtfParserState.getCellStyles())
	   && ! ImportContext.parseSpacing(parser, rtfParserState.getTableState())) {
		int layoutIndex = columnProperties.indexOf(parser.getLocalName());
		switch (layoutIndex) {
		  case 15: // page-width
			printSettings.setAttr(2260, Integer.valueOf(StyleNames.parseLengthToTwips(parser.getText())));
			break;
		  case 16: // page-height
			printSettings.setAttr(2270, Integer.valueOf(StyleNames.parseLengthToTwips(parser.getText())));
			break;
		  case 17: // print-orientation
			printSettings.setAttr(2210, Integer.valueOf(StyleConverter.orientationId(parser.getText())));
			break;
		  case 18: // writing-mode
			// Only the two recognised values set the direction; any other value leaves the
			// attribute unset.
			if ("rl-tb".equals(parser.getText()))
							 printSettings.setAttr(2450, Boolean.valueOf(true));
			if ("lr-tb".equals(parser.getText()))
							 printSettings.setAttr(2450, Boolean.valueOf(false));
			break;
		  case 19: // shadow
			rtfParserState.setFinished(StyleNames.isBorderVisible(parser.getText()));
			break;
		}
	  }
	}
	FlagTexts repeatedHeadingContext = rtfReader.getStyleContext();
	if (repeatedHeadingContext != null && "true".equals(repeatedHeadingContext.getTrueValue())) {
	  // Defaults to 1 and is overwritten when the context carries a value.
	  printSettings.setAttr(2120, Integer.valueOf(1));
	  if (StringUtil.hasText(repeatedHeadingContext.getValue())) {
	printSettings.setAttr(2120, Integer.valueOf(ValueFormats.parseIntLenient(repeatedHeadingContext.getValue())));
	  }
	  if (StringUtil.hasText(repeatedHeadingContext.getName())) {
	printSettings.setAttr(2400, Integer.valueOf(StyleNames.parseLengthToTwips(repeatedHeadingContext.getName())));
	  }
	  if ("true".equals(repeatedHeadingContext.getFalseValue())) {
	printSettings.setAttr(2110, Integer.valueOf(0));
	  }
	}
  }

  /**
   * The page list, gap and locked flag are reset first, so a second columns element replaces the
   * first rather than extending it.
   */
  static void readColumnLayout(ImportContext rtfReader, PrintSettings printSettings) {
	XmlCursor parser = rtfReader.getParser();
	printSettings.setPageRows(0);
	printSettings.setPageList(new ItemList6());
	printSettings.setLocked(false);
	while (parser.hasMoreAttributes()) {
	  int layoutIndex = columnProperties.indexOf(parser.getLocalName());
	  switch (layoutIndex) {
		case 0: // column-count
		  printSettings.setColumnCount(parser.getIntValue());
		  break;
		case 1: // column-gap
		  printSettings.setPageRows(StyleNames.parseLengthToTwips(parser.getText()));
		  // Locked records that an explicit gap was given; it stays false when the attribute is
		  // absent.
		  printSettings.setLocked(true);
		  break;
	  }
	}
	ArrayList relWidths = new ArrayList();
	int relWidth = 0;
	int totalWidth = 0;
	while (parser.findElement("columns")) {
	  int layoutIndex = columnProperties.indexOf(parser.getLocalName());
	  switch (layoutIndex) {
		case 2: // column
		  int[]          aCol   = new int[]{0};
		  SectionColumn layout = ColumnLayout.readColumns(rtfReader, printSettings, relWidths, aCol);
		  // After the loop this holds the end-indent of the last column read.
		  relWidth = aCol[0];
		  printSettings.getPageList().add(layout);
		  totalWidth += layout.getWidth();
		  break;
		case 3: // column-sep
		  printSettings.setShowHeaders(true);
		  ColumnLayout.skipPageLayout(rtfReader);
		  break;
		default:
		  parser.skipElement();
		  break;
	  }
	}
	if (printSettings.getPageList().size() > 0) {
	  // The last column has no following column, so its own end-indent is removed from its space
	  // after.
	  printSettings.getPageList().get(printSettings.getPageList().size() - 1).setSpaceAfter(printSettings.getPageList().get(printSettings.getPageList().size() -
															 1).getSpaceAfter() - relWidth);
	}
	// Ratio of the summed rel-width values to the printable width; a zero, negative or NaN result
	// falls back to 1, so the loop never divides by zero.
	double     scaleFactor   = totalWidth / (printSettings.getPageWidth() - printSettings.getLeftMargin() - printSettings.getRightMargin());
	if (!(scaleFactor > 0.0))
	  scaleFactor = 1;
	for (int index = 0; index < printSettings.getPageList().size(); ++index) {
	  SectionColumn layout        = printSettings.getPageList().get(index);
	  // Scales the relative width up, e.g. a factor of 0.5 turns a stored width of 3 into 6.
	  int spaceBefore = (int) (layout.getWidth() / scaleFactor);
	  // relWidths holds one entry per column, so index + 1 exists here; subtracting the next
	  // column's start-indent leaves this column's end-indent. Example: scaled width 5000, own
	  // start-indent 200, space after 500 and next start-indent 300 give 5000 - 200 - 200 = 4600.
	  int spaceAfter  = index < printSettings.getPageList().size() - 1 ? layout.getSpaceAfter() - ((Integer) relWidths.get(index + 1)).intValue() :
									 0;
	  layout.setWidth(spaceBefore - ((Integer) relWidths.get(index)).intValue() - spaceAfter);
	}
  }

  /**
   * The same test as applyColumnSide's swap condition when the gutter flag is clear.
   */
  private static boolean isColumnOverflow(double margin, double size, boolean enabled)
	{
	  return margin > minWidth
		&& size <= minWidth
		&& enabled;
	}

  private static boolean hasColumnMargins(Insets margins, DocumentContext flags)
	{
	  return  isColumnOverflow(margins.getLeft(),   flags.getLayout().getWidth(),  flags.getLayout().isEnabled())
		|| isColumnOverflow(margins.getTop(),    flags.getLayout().getHeight(), flags.getLayout().isVisible())
		|| isColumnOverflow(margins.getRight(),  flags.getStyles().getWidth(), flags.getStyles().isWidthSet())
		|| isColumnOverflow(margins.getBottom(), flags.getStyles().getHeight(), flags.getStyles().isHeightSet());
	}

  /**
   * Delegates columns children of page-layout-properties to readColumnLayout and skips every other
   * child whole.
   */
  private static void readPageLayouts(ImportContext rtfReader, PrintSettings printSettings) {
	XmlCursor parser = rtfReader.getParser();
	while (parser.findElement("page-layout-properties")) {
	  int layoutIndex = columnProperties.indexOf(parser.getLocalName());
	  switch (layoutIndex) {
		case 14: // columns
		  ColumnLayout.readColumnLayout(rtfReader, printSettings);
		  break;
		default:
		  parser.skipElement();
		  break;
	  }
	}
  }
  
}
