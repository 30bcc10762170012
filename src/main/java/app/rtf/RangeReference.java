package app.rtf;

import java.util.HashMap;

//
// Abstracts a reference to a range in a document.
//
class RangeReference implements StyleSource
{
	private ParagraphElement document;
  private int level;

  private Attribute2 startRef;
  private Attribute2 endRef;

	//
	// Initializes the object with the specified source document and
	// range.
	//
  RangeReference(ParagraphElement document, ColumnRange par)
	{
		this.document = document;
    this.level = par.getIndex();
		this.startRef = par.getFirst() != null ? par.getFirst() : document.getFirstChild2();
		this.endRef = par.getSecond() != null ? par.getSecond() : document.getLastChild2();
	}

	//
	// Returns the entry level given at construction.
	//
  @Override
  public int getLevel()
	{
		return level;
	}

	//
	// A range entry never omits its page number.
	//
  @Override
  public boolean isPageNumberOmitted()
	{
		return false;
	}

  @Override
  public void collectInto(PackageWriter applier, HashMap extent)
	{ if(!document.isEnabledFlag()) return;
	  applier.applyFormat(document.getPatternCache().getLevel().getFormat(), true);
		applier.appendText(document.getBorderCache().getLabel());

	  int flag = document.getPatternCache().getLevel().getFollowKind();
	  String input;
    switch (flag)
		{
			case 0:
        double vert = computeExtent(applier, extent);
        applier.getParagraphProps().getTabStops().addTabStop(vert, 0, 0);
        input = FieldTags.tab;
				break;
			case 1:
        input = " ";
				break;
			case 2:
        return;
			default:
				throw new IllegalArgumentException();
		}
    applier.appendText(input);
	}

	private double computeExtent(PackageWriter applier, HashMap extent)
	{
		if (extent.get(level) != null) return (Double)extent.get(level);

    TextProperties3 context = applier.getTextProperties();
    double result = getWorkbook().getTextStyles().getFontFinder().createFont(context.getFontName(), (float)context.getFontSize(), context.getFontStyle()).stringWidth(document.getBorderCache().getLabel());
    double mid = applier.getParagraphProps().getLeftIndent() + applier.getParagraphProps().getFirstLineIndent();
		double sum = result + mid + 19;
    extent.put(level, sum);
    return sum;
	}

  @Override
  public Bookmark insertBookmark(String baseId)
	{
		Attribute2 next = getNextRef();
		if (next == null) return null;
		Attribute2 prev = getPrevRef();
		if (prev == null) return null;

		// Mark the start
    StartElement startFrom = new StartElement(getWorkbook(), baseId);
		document.insertBefore(startFrom, next);

		// Mark the end
    NamedObject end = new NamedObject(getWorkbook(), baseId);
		document.insertAfter(end, prev);

    return new Bookmark(startFrom);
	}

	private static int indexOfDelimiter(String s, int d)
	{
		char ch;
		int ix;
		boolean flag = false;
		int stop;
		switch (d)
		{
			case 1:
        ix = 0;
				stop = s.length();
				break;
		case -1:
        ix = s.length() - 1;
			stop = -1;
			break;
		default:
			throw new IllegalArgumentException("step");
		}
    while (ix != stop)
			{
      ch = s.charAt(ix);
      flag = isDelimiter(ch);
			if (flag) break;
      ix += d;
    }
		return !flag ? -1 : ix;
	}

	private static boolean isDelimiter(char c)
	{
    return !pdf.TextUtil.isWhitespace(c) && c != 0x0c && c != '\u000e';
	}

	private Document2 getWorkbook()
	{
		return document.getMainDocument();
	}

	private Attribute2 getNextRef()
	{
		return getNeighbor(1);
	}

	private Attribute2 getPrevRef()
	{
		return getNeighbor(-1);
	}

	private Attribute2 getNeighbor(int step)
	{
		Attribute2 start;
		Attribute2 stop;

		switch (step)
		{
			case 1:
				start = startRef;
				stop = endRef;
				break;
			case -1:
				start = endRef;
				stop = startRef;
				break;
			default:
				return null;
		}

    return searchInDirection(step, start, stop);
	}

	private static Attribute2 searchInDirection(int step, Attribute2 node, Attribute2 stopAt)
	{
		int index;
		boolean stop = false;
		while (node != null && !stop)
		{
      if (node.getNodeType() == 15)
			{
        TextNode TextNode = (TextNode)node;
				if (!TextNode.getProperties().isLocked())
				{
          index = indexOfDelimiter(TextNode.getText(), step);
					if (index != -1)
					{
            adjustEnd(TextNode, step, index);
            return TextNode;
					}
				}
			}
      stop = node == stopAt;
			if (step == 1)
				node = node.getNextSibling();
			else
				node = node.getPreviousSibling();
		}
		return null;
	}

	private static void adjustEnd(TextNode node, int step, int index)
	{
		switch (step)
		{
			case 1:
				node.splitLeft(index);
				break;
			default:
				node.splitRight(index + 1);
				break;
		}
	}
}
