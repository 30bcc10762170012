/*
 * Holds the mutable state shared across one pass over a Document2: maps from objects to integer
 * ids and from indices to strings, slots for section, header, footer, font, color and list data, a
 * running id counter, the current LineStyle output and the next comment's author details. It also
 * owns helper objects, and NodeBuilder and ShapeContextStack are built with this context so they
 * can reach back into it. resolveCodePage ties three helpers together: the top of charMap names a
 * font, the FontMetricsCache gives its character set, and CodePages turns that set into a code
 * page.
 */
package app.rtf;

import java.util.HashMap;
import pdf.CodePages;

class ExportContext
    implements IntPairVisitor
{
    private CellMargins encoder;
    private Document2 document;
    private String fileName;
    private String filePath;
    private Object sectionData;
    private Object headerData;
    private Object footerData;
    private Object fontData;
    private Object colorData;
    private Object listData;
    private int counter;
    private HashMap objectIds;
    private HashMap strings;
    private TypeIndex textWriter;
    private LineStyle outputFile;
    private AuthorList paraTable;
    private ShapeContextStack charMap;
    private NodeBuilder fieldWriter;
    private StateStack2 bookmarks;
    private FontMetricsCache codePages;

    ExportContext(Document2 document)
    {
        // Both start empty rather than null, so their getters return a string even if the setters
        // are never called.
        this.fileName = "";
        this.filePath = "";
        this.objectIds = new HashMap();
        this.strings = new HashMap();
        this.document = document;
        this.textWriter = new TypeIndex( false );
        this.paraTable = new AuthorList( false );
        this.fieldWriter = new NodeBuilder( this );
        this.charMap = new ShapeContextStack( this );
        this.bookmarks = new StateStack2();
        this.encoder = new CellMargins();
        // encoder has to exist before codePages, because the cache's second constructor argument
        // is read from it.
        this.codePages = new FontMetricsCache( document.getTextStyles(), this.encoder.getLeftPadding() ); // \deff
    }


    /**
     * Lookup uses the node's equals and hashCode. Example: after mapId(x, 7), visit(x, 3) returns
     * 7, while visit(y, 3) for an unmapped y returns 3.
     */
    @Override
    public int visit( Object node, int offset )
    {
        Object id = this.objectIds.get( node );

        return id != null ? ((Integer) id).intValue() : offset;
    }


    NodeBuilder getFieldWriter()
    {
        return this.fieldWriter;
    }

    String getSymbol( int encoding )
    {
        return this.codePages.getFontName( encoding );
    }


    /**
     * A second call with the same index replaces the earlier text.
     */
    void mapString( int index, String text )
    {
        this.strings.put( index, text );
    }


    void setOutputFile( LineStyle ofile )
    {
        this.outputFile = ofile;
    }


    /**
     * Unlike setOutputFile, creates a new LineStyle and also stores it in objmap at index, so the
     * map and this context hold the same object.
     */
    void initOutput( NodeAttributes objmap, int index )
    {
        this.outputFile = new LineStyle();

        objmap.setAttr( index, this.outputFile );
    }


    void setSectionData( Object info )
    {
        this.sectionData = info;
    }


    void setFileName( String fileName )
    {
        this.fileName = fileName;
    }


    void setFilePath( String filePath )
    {
        this.filePath = filePath;
    }


    void setHeaderData( Object info )
    {
        this.headerData = info;
    }


    void setFooterData( Object info )
    {
        this.footerData = info;
    }


    void setFontData( Object info )
    {
        this.fontData = info;
    }


    void setColorData( Object info )
    {
        this.colorData = info;
    }


    void setListData( Object info )
    {
        this.listData = info;
    }


    /**
     * The table nesting state of the RTF reader: \pard clears the depth, \intbl makes it at least
     * 1, \itapN sets it, and the current holder keeps the row being defined and its cell boundary.
     */
    StateStack2 getBookmarks()
    {
        return this.bookmarks;
    }


    /**
     * A later call for an equal item overwrites its id.
     */
    public void mapId( Object item, int id )
    {
        this.objectIds.put( item, id );
    }


    /**
     * An index never mapped, or mapped to null, yields the empty string rather than null.
     */
    String lookupString( int index )
    {
        Object text = this.strings.get( index );

        return text != null ? (String) text : "";
    }


    FontMetricsCache getCodePages()
    {
        return this.codePages;
    }


    CellMargins getEncoder()
    {
        return this.encoder;
    }


    /**
     * The initials and author of the comment that comes next, as the annotation's id and author
     * groups give them before the comment itself opens.
     */
    private String commentInitials;
    private String commentAuthor;

    /**
     * Null until setInitials is called; getAuthor likewise returns null until setAuthor.
     */
    String getInitials()
    {
        return this.commentInitials;
    }

    void setInitials(String value)
    {
        this.commentInitials = value;
    }

    String getAuthor()
    {
        return this.commentAuthor;
    }

    void setAuthor(String value)
    {
        this.commentAuthor = value;
    }

    String getFileName()
    {
        return this.fileName;
    }


    String getFilePath()
    {
        return this.filePath;
    }


    Object getSectionData()
    {
        return this.sectionData;
    }


    Object getHeaderData()
    {
        return this.headerData;
    }


    Object getFooterData()
    {
        return this.footerData;
    }


    Object getFontData()
    {
        return this.fontData;
    }


    Object getColorData()
    {
        return this.colorData;
    }


    Object getListData()
    {
        return this.listData;
    }


    ShapeContextStack getCharMap()
    {
        return this.charMap;
    }


    /**
     * Pre-increments, so the first call returns 1, 0 is never handed out and each call yields a
     * new value.
     */
    int nextId()
    {
        return ++this.counter;
    }


    TypeIndex getTextWriter()
    {
        return this.textWriter;
    }


    AuthorList getParaTable()
    {
        return this.paraTable;
    }


    LineStyle getOutputFile()
    {
        return this.outputFile;
    }


    Document2 getDocument()
    {
        return this.document;
    }


    int resolveCodePage()
    {
        // The top entry keeps the font id of \f in its list id slot.
        RtfGroupState charprops = this.charMap.top();
        int fontID = charprops.getListId();

        // without a font the default code page applies
        if ( fontID == -1 )
        {
            return this.encoder.getCodePage();
        }
        else
        {
            // The cache holds each font's character set under its id; CodePages maps that set
            // to a code page.
            int charset = this.codePages.getFontSize( fontID );

            // The default code page also goes in as the second argument of getCodePage.
            return CodePages.getCodePage( charset, this.encoder.getCodePage() );
        }
    }
}
