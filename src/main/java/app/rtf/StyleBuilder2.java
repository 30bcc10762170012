/*
 * Reads one style element from an XML cursor into a holder chosen by its family and registers it
 * with the import context's list styles. readStyle creates the holder from the family attribute,
 * applies the element's own attributes, then walks its child elements. Each properties element
 * goes to the importer for that family's holder type, and every other child is skipped. The int
 * constants are positions in propertyNames, so their values and that list's order must stay in
 * step.
 */
package app.rtf;

import pdf.MessageFormatter;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class StyleBuilder2
{
	/**
	 * Values 0 to 10 index the properties element names, 11 to 22 the family names and 23 to 26
	 * the attribute names in propertyNames.
	 */
	private static final int TEXT_PROPERTIES = 0;
	private static final int PARAGRAPH_PROPERTIES = 1;
	private static final int SECTION_PROPERTIES = 2;
	private static final int TABLE_PROPERTIES = 3;
	private static final int TABLE_COLUMN_PROPERTIES = 4;
	private static final int TABLE_ROW_PROPERTIES = 5;
	private static final int TABLE_CELL_PROPERTIES = 6;
	private static final int GRAPHIC_PROPERTIES = 7;
	private static final int RUBY_PROPERTIES = 8;
	private static final int DRAWING_PAGE_PROPERTIES = 9;
	private static final int CHART_PROPERTIES = 10;

	private static final int TEXT = 11;
	private static final int PARAGRAPH = 12;
	private static final int SECTION = 13;
	private static final int RUBY = 14;
	private static final int TABLE = 15;
	private static final int TABLE_COLUMN2 = 16;
	private static final int TABLE_ROW = 17;
	private static final int TABLE_CELL = 18;
	private static final int GRAPHIC = 19;
	private static final int PRESENTATION = 20;
	private static final int DRAWING_PAGE = 21;
	private static final int CHART = 22;

	private static final int FAMILY = 23;
	private static final int MASTER_PAGE_NAME = 24;
	private static final int DEFAULT_OUTLINE_LEVEL = 25;
	private static final int PARENT_STYLE_NAME = 26;

	/**
	 * indexOf on this map gives the position of a matching name, which equals the constant
	 * declared for it above.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap(
		"text-properties",
		"paragraph-properties",
		"section-properties",
		"table-properties",
		"table-column-properties",
		"table-row-properties",
		"table-cell-properties",
		"graphic-properties",
		"ruby-properties",
		"drawing-page-properties",
		"chart-properties",
		"text",
		"paragraph",
		"section",
		"ruby",
		"table",
		"table-column",
		"table-row",
		"table-cell",
		"graphic",
		"presentation",
		"drawing-page",
		"chart",
		"family",
		"master-page-name",
		"default-outline-level",
		"parent-style-name"
		);

	private static MetadataHolder createStyleFamily(String mx)
	{
		// A presentation family also yields BoxFormat. A missing or unknown family throws, and
		// so does a properties element name.
		switch( propertyNames.indexOf( mx ) )
		{
		// Each family gets its own holder type, which readStyle later casts to for the matching
		// properties element.
		case StyleBuilder2.TEXT: return new SectionState();
		case StyleBuilder2.PARAGRAPH: return new TextProperties2();
		case StyleBuilder2.SECTION: return new ContentHolder2();
		case StyleBuilder2.TABLE: return new IndexedEntries();
		case StyleBuilder2.TABLE_COLUMN2: return new LeveledItem();
		case StyleBuilder2.TABLE_ROW: return new ContentHolder();
		case StyleBuilder2.TABLE_CELL: return new StylesHolder();
		case StyleBuilder2.GRAPHIC: return new BoxFormat();
		case StyleBuilder2.PRESENTATION: return new BoxFormat();
		case StyleBuilder2.DRAWING_PAGE: return new ParagraphStyleWriter();
		case StyleBuilder2.CHART: return new TagNode();
		case StyleBuilder2.RUBY: return new TextStyleBase();
		default: throw new IllegalStateException( MessageFormatter.format(
			"Unknown style family '{0}'.", new Object[] { mx } ) );
		}
	}

	private static void applyProperties( ImportContext c, MetadataHolder r )
	{
		XmlCursor m = c.getParser();
		// The reset rewinds to the first attribute. Attributes that ImportContext.handled accepts
		// never reach the switch.
		m.advance();
		while( m.hasMoreAttributes() )
		{
			// Attributes that parseFieldValue consumes go no further; the rest are matched by
			// local name, and names with no case here are ignored.
			if( !ImportContext.parseFieldValue( m, r ) )
			{
				int u = propertyNames.indexOf( m.getLocalName() );
				switch( u )
				{
				case StyleBuilder2.DEFAULT_OUTLINE_LEVEL:
					// The outline level is kept only by the paragraph family's holder and only
					// when the text is non-empty; it is stored zero-based, so "3" becomes 2.
					if( r instanceof TextProperties2 )
					{
						if( StringUtil.hasText( m.getText() ) )
						{
							((TextProperties2)r).setOutlineLevel( m.getIntValue() - 1 );
						}
					}
					break;
				case StyleBuilder2.FAMILY:
					r.setFamily( m.getText() );
					break;
				case StyleBuilder2.MASTER_PAGE_NAME:
					// Master page and parent names pass through decodeEscapes; the parent name
					// becomes the holder's id.
					r.setMasterPageName( StyleNames.decodeEscapes( m.getText() ) );
					break;
				case StyleBuilder2.PARENT_STYLE_NAME:
					r.setId( StyleNames.decodeEscapes( m.getText() ) );
					break;
				}
			}
		}
	}

	static void readStyle( ImportContext c, boolean alias )
	{
		XmlCursor xr = c.getParser();
		// The element's own name bounds the child loop, so findElement stops at this style's end
		// tag.
		String name = xr.getLocalName();
		MetadataHolder style = createStyleFamily( xr.getAttribute( "family", null ) );
		applyProperties( c, style );
		while( xr.findElement( name ) )
		{
			// Each case casts the holder to the type createStyleFamily gave its family, so a
			// properties element from another family throws ClassCastException.
			switch( propertyNames.indexOf( xr.getLocalName() ) )
			{
			case StyleBuilder2.TEXT_PROPERTIES:
				SectionState t = (SectionState)style;
				FormatProperties cp = CssRunConverter.buildCharacterProperties( c, t );
				// Character properties are set only when at least one was found.
				if( cp.size() > 0 )
				{
					t.setValues( cp );
				}
				break;
			case StyleBuilder2.PARAGRAPH_PROPERTIES:
				ParagraphStyleConverter.convertParagraph( c, (TextProperties2)style );
				break;
			case StyleBuilder2.SECTION_PROPERTIES:
				SectionPropertiesImporter.importSectionProperties( c, (ContentHolder2)style );
				break;
			case StyleBuilder2.TABLE_PROPERTIES:
				AttributeMapper.mapTextAttributes( c, (IndexedEntries)style );
				break;
			case StyleBuilder2.TABLE_COLUMN_PROPERTIES:
				AttributeMapper.mapListAttributes( c, (LeveledItem)style );
				break;
			case StyleBuilder2.TABLE_ROW_PROPERTIES:
				AttributeMapper.mapCellAttributes( c, (ContentHolder)style );
				break;
			case StyleBuilder2.TABLE_CELL_PROPERTIES:
				AttributeMapper.mapBlockAttributes( c, (StylesHolder)style );
				break;
			case StyleBuilder2.GRAPHIC_PROPERTIES:
				ShapeStyleParser.parseShapeStyle( c, (BoxFormat)style );
				break;
			case StyleBuilder2.RUBY_PROPERTIES:
				StyleApplier2.applyStyle( c, (TextStyleBase)style );
				break;
			case StyleBuilder2.DRAWING_PAGE_PROPERTIES:
				DocHelper.apply( c, (ParagraphStyleWriter)style );
				break;
			case StyleBuilder2.CHART_PROPERTIES:
				EmptyHandler.handleEmpty( c, (TagNode)style );
				break;
			default:
				// Unrecognised children are skipped whole so the cursor stays at the style's own
				// child level.
				xr.skipElement();
			}
		}
		// Registration comes after every child is read, so the stored holder is complete; the
		// in-text and alias flags are passed through.
		c.getListStyles().indexOf( style, c.isInText(), alias );
	}
}
