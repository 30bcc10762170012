/*
 * Writes the document's numbering definitions as RTF: a listtable group holding optional picture
 * bullets and one list entry per list, then a listoverridetable with one listoverride per level
 * entry. write stores the ParseContext in a field that every other method reads through getWriter,
 * so it must run first. It writes nothing when there are no level entries. Each openControl is
 * matched by a closeGroup, with a newline after list, level and table groups.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import pdf.EnumEncoder;
import pdf.ListUtils;

class RtfListWriter
{
	/**
	 * Set from the current list's index by writeListTemplate just before writeListKind reads it;
	 * it is not reset afterwards.
	 */
	private int listKind;

	private ParseContext document;

	private RtfWriter getWriter()
	{
		return document.getStyleStack();
	}

	// returns the 1-based positions of the special characters in the level text
	private ArrayList writeEscapedText( String s )
	{
		// The first escaped char is the text length; e.g. a three-character text with a special
		// char at index 1 writes length 3 and returns [2].
		ArrayList positions = new ArrayList();
		getWriter().writeEscapedChar( (char)s.length() );
		for( int n = 0; n < s.length(); n++ )
		{
			char c = s.charAt( n );
			if( ListLevel.isSpecialChar( c) )
			{
				getWriter().writeEscapedChar( c );
				// Positions are stored as chars so they can be written back as escaped chars in
				// levelnumbers.
				ListUtils.append( positions, Character.valueOf( (char)( n + 1 ) ) );
			}
			else
			{
				getWriter().writeText( Character.toString( c ) );
			}
		}
		return positions;
	}

	private void writePictureLists()
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
		InvocationTargetException
	{
		ListLevelList lists = document.getRootDocument().getListLevels();
		// No listpicture group is written when there are no bullet shapes.
		if( lists.getBulletShapeCount() == 0 )
		{
			return;
		}
		getWriter().openControl( "\\*\\listpicture" );
		for( int m = 0; m < lists.getBulletShapeCount(); m++ )
		{
			ShapeObject shape = lists.getBulletShape( m );
			document.getImageHandler().writePict( shape );
		}
		getWriter().closeGroup();
		getWriter().newline();
	}

	private void writeListKind( int levels )
	{
		// Any list index other than 0 or 1 writes listhybrid; otherwise only a single-level list
		// writes listsimple, and multi-level lists write neither.
		if( listKind != 0 && listKind != 1 )
		{
            getWriter().writeGroupText( "\\listhybrid" );
		}
		else if( levels == 1 )
		{
			getWriter().writeGroupText( "\\listsimple" );
		}
	}

	private void writeListLevel( ListLevel level, int templateId, boolean writeTemplateId )
	{
		getWriter().openControl( "\\listlevel" );
		// The same encoded value fills both the nfc and nfcn controls, as the alignment does for
		// jc and jcn.
		int format = EnumEncoder.toInt( Integer.valueOf( level.getNumberFormat() ) );
		getWriter().writeNamedInt( "\\levelnfc", format );
		getWriter().writeNamedInt( "\\levelnfcn", format );
		int alignment = EnumEncoder.toInt( Integer.valueOf( level.getAlignment() ) );
		getWriter().writeNamedInt( "\\leveljc", alignment );
		getWriter().writeNamedInt( "\\leveljcn", alignment );
		getWriter().writeNamedInt( "\\levelstartat", level.getStart() );
		// Legacy levels add five controls taken from the level's legacy fields.
		if( level.legacy )
		{
			getWriter().writeToggle( "\\levelold", true );
			getWriter().writeToggle( "\\levelprev", level.legacyPrevious );
			getWriter().writeToggle( "\\levelprevspace", level.legacyPreviousSpace );
			getWriter().writeNamedInt( "\\levelindent", level.legacyIndent );
			getWriter().writeNamedInt( "\\levelspace", level.legacySpace );
		}
		getWriter().openControl( "\\leveltext" );
		if( writeTemplateId )
		{
			getWriter().writeNamedInt( "\\leveltemplateid", templateId );
		}
		ArrayList special = writeEscapedText( level.getText() );
		// endStatement must follow the escaped text before the group closes, and the same applies to
		// levelnumbers.
		getWriter().endStatement();
		getWriter().closeGroup();
		getWriter().openControl( "\\levelnumbers" );
		for( int n = 0; n < special.size(); n++ )
		{
			getWriter().writeEscapedChar( ((Character)special.get( n )).charValue() );
		}
		getWriter().endStatement();
		getWriter().closeGroup();
		getWriter().writeNamedInt( "\\levelfollow", EnumEncoder.toInt( Integer.valueOf( level.getFollow() ) ) );
		getWriter().writeFlag( "\\levellegal", level.getLegal() );
		getWriter().writeFlag( "\\levelnorestart", level.isNoRestart() );
		document.getControlHandler().writeParagraph( level.getParagraphProps(), false, false );
		// Style index 4095 suppresses the \s control.
		if( level.styleIndex != 4095 )
		{
			getWriter().writeNamedInt( "\\s", level.styleIndex );
		}
		document.getTextHandler().writeWith( level.getCharacterProps(), false );
		if( level.isPicture() )
		{
			getWriter().writeNamedInt( "\\levelpicture", level.getPictureId() );
		}
		getWriter().closeGroup();
		getWriter().newline();
	}

	private void writeListTemplate( StyleRecord list )
	{
		getWriter().openControl( "\\list" );
		getWriter().writeNamedInt( "\\listtemplateid", list.getListId() );
		// The level's position l is passed as its template id, which is written only when the list
		// index is 2.
		listKind = list.getIndex();
		writeListKind( list.getProperties().size() );
		for( int l = 0; l < list.getProperties().size(); l++ )
		{
			writeListLevel( list.getProperties().get( l ), l, list.getIndex() == 2 );
		}
		getWriter().writeString( "\\listname", list.getName() );
		// The listid written here is the list's outline level; listoverride entries refer to lists
		// by style index.
		getWriter().writeNamedInt( "\\listid", list.getOutlineLevel() );
		// A style root names its style; an alias instead writes the outline level of its style's
		// frame style; other lists write neither.
		if( list.isStyleRoot() )
		{
			getWriter().writeString( "\\*\\liststylename", list.lookupStyle().getName() );
		}
		else if( list.isAlias() )
		{
			getWriter().writeNamedInt( "\\liststyleid", list.lookupStyle().getFrame().getStyle().getOutlineLevel() );
		}
		getWriter().closeGroup();
		getWriter().newline();
	}

	private void writeListTable()
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
		InvocationTargetException
	{
		getWriter().openControl( "\\*\\listtable" );
		// Picture bullets come before the list entries inside the listtable group.
		writePictureLists();
		writeListEntries();
		getWriter().closeGroup();
		getWriter().newline();
	}

	private void writeListEntries()
	{
		ListLevelList listTable = document.getRootDocument().getListLevels();
		for( int l = 0; l < listTable.getListCount(); l++ )
		{
			writeListTemplate( listTable.getList( l ) );
		}
	}

	private void writeListOverrides()
	{
		getWriter().openControl( "\\*\\listoverridetable" );
		ListLevelList t = document.getRootDocument().getListLevels();
		for( int m = 0; m < t.getLevelCount(); m++ )
		{
			getWriter().openControl( "\\listoverride" );
			StyleContext entry = t.get( m );
			getWriter().writeNamedInt( "\\listid", entry.getStyleIndex() );
			getWriter().writeNamedInt( "\\listoverridecount", entry.getOverrides().size() );
			// ls numbers are 1-based: the first override entry gets 1.
			getWriter().writeNamedInt( "\\ls", m + 1 );
			for( ListLevelOverride override : (Iterable<ListLevelOverride>)entry.getOverrides() )
			{
				getWriter().openControl( "\\lfolevel" );
				// A start override writes listoverridestartat plus levelstartat; when the format
				// is also overridden, the start comes from the full level written below instead.
				if( override.startOverridden )
				{
					getWriter().writeGroupText( "\\listoverridestartat" );
					if( !override.formatOverridden )
					{
						getWriter().writeNamedInt( "\\levelstartat", override.getStartAt() );
					}
				}
				if( override.formatOverridden )
				{
					// A format override writes listoverrideformat 9 and then a complete listlevel
					// using the override's own template id.
					getWriter().writeNamedInt( "\\listoverrideformat", 9 );
					writeListLevel( override.getSection(), override.getSection().getTemplateId(), entry.getStyle().getIndex() == 2 );
				}
				getWriter().closeGroup();
			}
			getWriter().closeGroup();
		}
		getWriter().closeGroup();
		getWriter().newline();
	}

	void write( ParseContext document )
		throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
		InvocationTargetException
	{
		this.document = document;
        // Presence is judged by the level entry count alone; with none, neither table is written
        // even if lists exist.
        boolean hasLists = this.document.getRootDocument().getListLevels().getLevelCount() != 0;
        if( !hasLists )
		{
			return;
		}
		writeListTable();
		writeListOverrides();
	}
}
