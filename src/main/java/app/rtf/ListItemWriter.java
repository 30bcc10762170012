/*
 * Writes paragraphs as HTML list items, or as heading-tagged paragraphs followed by their list
 * label, keeping a stack of open ul/ol elements in step with each paragraph's list level.
 * writeListItem is the entry point: needsListItem decides whether a real li is used, and if so
 * lists are opened or closed to match the depth. Otherwise every list is closed and the label is
 * written as text, followed by tab padding. listStack holds one list id per open element, so its
 * size is the nesting depth.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;
import pdf.MessageFormatter;
import pdf.Angles;

class ListItemWriter {

	/**
	 * One Integer list id per open ul/ol, innermost on top; beginList pushes and endList pops.
	 */
	private Stack listStack;

	private HtmlExporter context;

	private static int[] defaultIndents = { 30, 40, 50 };

	ListItemWriter( HtmlExporter c )
	{
		context = c;
		listStack = new Stack();
	}

	private void writeTextRun( ParagraphElement c )
	{
		String text = c.getBorderCache().getLabel();
		boolean inSpace = c.getBorderCache().getListType() == 1;
		if( inSpace )
		{
			text = MessageFormatter.collapse( text, ' ' );
		}
		// Split criteria 0 writes the label bare; any other value wraps it in a styled span unless
		// the char props have exactly 10 entries and none of defaultIndents.
		if( context.getSaveOptions().getSplitCriteria() == 0 )
		{
			context.getTextRenderer().writeText( text, c.getBorderCache().getStyleCache() );
		}
		else
		{
			FormatProperties formatProps = c.getCharProps();
			boolean wrapInSpan = !( formatProps.size() == 10 &&
				!formatProps.hasAnyValue( defaultIndents ) );
			if( wrapInSpan )
			{
				getOutput().writeRaw( "<span" );
				context.getStyleSheet().writeBlock( c.createLayoutCursor(), 3, false );
				getOutput().writeRaw( ">" );
			}
			context.getTextRenderer().writeText( text, c.getBorderCache().getStyleCache() );
			if( wrapInSpan )
			{
				getOutput().writeRaw( "</span>" );
			}
		}
	}

	private boolean needsListItem( ParagraphElement c, boolean listItem )
	{
		// A blank label never becomes a list item; in compressed mode a new or swapped list at a
		// level other than 1 doesn't either.
		if( StyleUtils.isBlank( c.getBorderCache().getLabel() ) )
		{
			return false;
		}
		boolean compress = context.getSaveOptions().isCompressed();
		if( compress && listItem && c.getBorderCache().getLevel() != 1 )
		return false;
		ListLevel l = c.getPatternCache().getLevel();
		// Non-picture levels need a bullet label and must not have direct or inherited props here;
		// picture levels always qualify.
		if( !l.isPicture() && (!StyleUtils.isBulletLabel( l, compress ) || ParagraphAttributes.isDirectOrInherited( l, c.getCharProps() )) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	void endAllLists()
	{
		// The count is captured first because endList shrinks the stack on each pass.
		int count = listStack.size();
		while( --count >= 0 )
		{
			endList();
		}
	}

	private void endList()
	{
		// listDepth is -1 for an empty stack, so ending a list with none open throws.
		if( listDepth() < 0 )
		{
			throw new IllegalStateException( "Cannot end a list because not in a list." );
		}
		getOutput().endElement();  // </ul> or </ol>
		listStack.pop();
	}

	private void beginList( ParagraphElement c )
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		ListFormat ls = c.getPatternCache();
		listStack.push( ls.getListId() );
		ListLevel l = ls.getLevel();
		// Number formats 255 and 23 give an unordered list; every other format gives an ordered
		// one.
		if( l.getNumberFormat() == 255 || l.getNumberFormat() == 23 )
		{
			getOutput().startElement( "ul" );
		}
		else
		{
			getOutput().startElement( "ol" );
			int defaultRestart = c.getBorderCache().getLevel();
			// The start attribute is written only when output is not compressed and the level
			// differs from 1.
			if( !context.getSaveOptions().isCompressed() && defaultRestart != 1 )
			{
				getOutput().writeAttribute( "start", defaultRestart );
			}
		}
		if( !context.getSaveOptions().isCompressed() )
		{
			getOutput().writeAttribute( "type", StyleUtils.bulletStyleName( l ) );
		}
		context.getStyleSheet().writeFrame( l, c.getBorderCache().getStyleCache().getFontSize() );
	}

	private HtmlWriter getOutput()
	{
		return context.getWriter();
	}

	private int listDepth()
	{
		// -1 with no list open, 0 with one.
		return listStack.size() - 1;
	}

	private int peekListId()
	{
		return ((Integer)listStack.peek()).intValue();
	}

	// pads the list label with non-breaking spaces up to the next tab position
	private void writeNumberTabs( ParagraphElement c, SectionProperties2 lf )
	{
		TextProperties3 ml = c.getBorderCache().getStyleCache();
		double labelWidth = context.getDocument().getTextStyles().getFontFinder().createFont( ml.getFontName(), (float)ml.getFontSize(), ml.getFontStyle() ).measureWidth( c.getBorderCache().getLabel() );
		double indent = lf.getSpacing();
		indent = Angles.toPoints( indent );
		double indent2 = lf.getPageHeight();
		indent2 = Angles.toPoints( indent2 );
		// When negative totals are not allowed and indent2 + indent is below 0, indent2 becomes
		// |indent|, so for a negative indent the sum becomes 0.
		if( !context.getSaveOptions().getAllowNegativeIndent() && indent2 + indent < 0 )
		{
			indent2 = Math.abs( indent );
		}
		double offset = indent2 + indent + labelWidth;
		TabStopList tabs = lf.getFootnoteSpan();
		LengthValue stop = null;
		if( tabs != null )
		{
			stop = tabs.findTabStopAfter( offset );
		}
		double negativeIndent = 0;
		// Example: indent2 36, indent -18 and label width 10 give offset 28 and negativeIndent 8;
		// a stop at 72 gives extent 44, cut to 8 unless the stop's alignment is 6.
		if( indent < 0 )
		{
			negativeIndent = indent2 - offset;
		}
		double tabExtent;
		if( stop != null )
		{
			tabExtent = stop.getPosition() - offset;
			if( stop.getAlignment() != 6 && negativeIndent > 0 && negativeIndent < tabExtent )
			{
				tabExtent = negativeIndent;
			}
		}
		else if( negativeIndent > 0 )
		{
			tabExtent = negativeIndent;
		}
		else
		{
			tabExtent = 0;
		}
		// With no positive extent, the default tab width is used: width 36 and offset 28 give 8;
		// offset 80 gives -44, then -8, then 28.
		if( tabExtent <= 0 )
		{
			double width = Angles.twentiethsToDouble( context.getDocument().getFillSettings().defaultTabStop );
			if( width > 0 )
			{
				tabExtent = width - offset;
				while( tabExtent <= 0 )
				{
					tabExtent += width;
				}
			}
		}
		// The extent is scaled and rounded to a count. The loop below writes count - 1
		// non-breaking spaces, and the space in the closing tag adds one more.
		int tabs1 = (int)( tabExtent * 0.6857142857142856 + 0.5 );
		getOutput().writeRaw( "<span style=\"font:7.0pt 'Times New Roman'\">" );
		// Locked paragraph properties add an empty rtl span before the padding.
		if( c.getParaProps().isLocked() )
		{
			getOutput().writeRaw( "<span dir=\"rtl\"></span>" );
		}
		while( --tabs1 > 0 )
		{
			getOutput().writeRaw( "&#xa0;" );
		}
		getOutput().writeRaw( " </span>" );
	}

	void writeListItem( ParagraphElement c, SectionProperties2 lf )
		throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		// go into and out of as many <ul> and <ol> as necessary to match level
		int levelDiff = lf.getLineCount() - listDepth();
		boolean listItem = needsListItem( c, levelDiff > 0 || lf.getFootnoteCount() != peekListId() );
		if( listItem )
		{
			if( levelDiff > 0 )
			{
				while( --levelDiff >= 0 )
				{
					beginList( c );
				}
			}
			else
			{
				// The pre-increment makes this loop close exactly -levelDiff lists; levelDiff 0
				// closes none.
				while( ++levelDiff <= 0 )
				{
					endList();
				}
				// The innermost list is replaced when its id differs from this paragraph's.
				if( lf.getFootnoteCount() != peekListId() )
				{
					endList();
					beginList( c );
				}
			}
			getOutput().startElement( "li" );
			context.writeNavPoint( true, c, lf );
			context.getStyleSheet().writeParagraph( c, lf, true );
			context.writeBookmarks( c, lf );
		}
		else
		{
			// A paragraph not written as an li closes every open list and then uses the tag that
			// headingTag picks for its limit.
			endAllLists();
			getOutput().startElement( HtmlExporter.headingTag( lf.getLimit() ) );
			context.writeNavPoint( true, c, lf );
			context.getStyleSheet().writeParagraph( c, lf, false );
			context.writeBookmarks( c, lf );
			writeTextRun( c );
			// Tab padding follows the label only for list type 0.
			if( c.getBorderCache().getListType() == 0 )
			{
				writeNumberTabs( c, lf );
			}
		}
	}
}
