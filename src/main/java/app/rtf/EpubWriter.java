/*
 * Writes a document as an EPUB zip package through DocumentLoader2.load. The steps run in a fixed
 * order and pass data through fields. resolveBaseName picks a file base name. buildPackage exports
 * the document as XHTML, fills contentItems and resources, and adds the exported parts to the zip.
 * collectXhtmlParts splits the parts into an XHTML list and a map of other parts keyed by path.
 * The navigation, OPF package and NCX writers then each add one entry, using baseName and those
 * collections. Finally the package is written to the context's reader with the EPUB mime type.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import pdf.ByteBuffer2;
import pdf.NameKeyedMap;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PatternReplacer;
import pdf.PathUtil;
import pdf.StringUtil;

class EpubWriter implements DocumentLoader2 
{
    /**
     * Matches runs of any characters other than hyphen, underscore, ASCII letters, digits and
     * space; replacing them with "" strips them, so "My Book: Vol. 2!" becomes "My Book Vol 2".
     */
    private static PatternReplacer sanitizer = new PatternReplacer( "[^-_a-zA-Z0-9 ]*", 0 );
    
    private ListBuilder context;
    private OdfPackage zipPackage;
    private String baseName;
    private ArrayList contentItems;
    private ArrayList xhtmlParts;
    private NameKeyedMap otherParts;
    private ArrayList resources;

    /**
     * Tries three names in turn: the trimmed and sanitized title, then the base name of
     * context.label, then "document". A title such as "???" reduces to "", so the label is used
     * instead.
     */
    private void resolveBaseName() {
        String normalText = MessageFormatter.trim( context.owner.getBuiltInProperties().getTitle() );
        String reduced = sanitizer.replaceAll( normalText, "" );
        if ( !StringUtil.hasText( reduced ) ) {
            if ( StringUtil.hasText( context.label ) )
                reduced = PathUtil.getBaseName( context.label );
            else
                reduced = "document";
        }

        baseName = reduced;
    }

    private void writeNavigation() {
        NavigationWriter writer = new NavigationWriter( baseName, context );
        writer.write();
        zipPackage.getEntries().addItem( writer.getSource() );
    }

    private void writeMetadata() {
        OpfWriter writer = new OpfWriter( baseName, context, xhtmlParts, otherParts );
        writer.writePackage();
        zipPackage.getEntries().addItem( writer.getSource() );
    }
    
    private void writeCover() {
        NcxWriter writer = new NcxWriter( baseName, context, resources );
        writer.writeNcx();
        zipPackage.getEntries().addItem( writer.getSource() );
    }

    private void buildPackage() throws Exception {
        // Every export setting below is applied to the object returned by cloneOptions, and that
        // object is what the exporter receives.
        SaveOptions options = (( SaveOptions ) context.context ).cloneOptions();
        options.setEmbedImages( true );
        options.setUseHtmlEntities( true );
        options.setContentType( "application/xhtml+xml" );
        options.setUpdateFields( true );
        options.setExportHiddenText( true );
        options.setStripWhitespace( true );
        
        ByteBuffer2 embeddedFonts = null;
        // A cover file is added, and its bytes passed to the exporter, only when the split criteria are
        // 0. Otherwise the exporter gets null.
        if ( options.getSplitCriteria() == 0 ) {
            PictureFile cover = new PictureFile( PackagePage.htmlFileName( baseName, false ) );
            embeddedFonts = cover.getData();
            zipPackage.getEntries().addItem( cover );
        }
        
        HtmlExporter exporter = new HtmlExporter();
        exporter.setTocDepth( options.getHeadingLevel() );
        // The exporter receives the cover bytes, or null, and the context's entries; its notes and
        // TOC entries are read back right after the export.
        exporter.exportDocument( context.owner, embeddedFonts, null, true, options, context.entries );
        contentItems = exporter.getNotes();
        resources = exporter.getTocEntries();
        // This needs contentItems, so it must run after getNotes has been assigned.
        addContentParts();
    }

    /**
     * Each exported part is stored under an "OEBPS/" prefix on its own path, with the stream
     * returned by open().
     */
    private void addContentParts() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Iterable<AbstractPart> items = contentItems;
        if ( items != null ) {
            for ( AbstractPart part: items ) {
                PictureFile file = new PictureFile( "OEBPS/" + part.getPath(), part.open() );
                zipPackage.getEntries().addItem( file );
            }
        }
    }

    /**
     * Parts whose name equals the XHTML mime type go into xhtmlParts in order; all other parts go
     * into otherParts by path. Either collection stays null if no part of that kind exists.
     */
    private void collectXhtmlParts() {
        Iterable<AbstractPart> items = contentItems;
        if ( items != null ) {
            for ( AbstractPart part: items ) {
                if ( "application/xhtml+xml".equals( part.getName() ) ) {
                    if ( xhtmlParts == null )
                        xhtmlParts = new ArrayList();
                    ListUtils.append( xhtmlParts, part );
                } else {
                    if ( otherParts == null )
                        otherParts = new NameKeyedMap();
                    otherParts.put( part.getPath(), part );
                }
            }
        }
    }
    
    @Override
    public ContentType load( ListBuilder context ) throws Exception {
        this.context = context;
        zipPackage = new OdfPackage();
        resolveBaseName();
        buildPackage();
        collectXhtmlParts();
        writeNavigation();
        writeMetadata();
        writeCover();
        zipPackage.writePackage( this.context.reader, "application/epub+zip" );
        return new ContentType( "application/epub+zip" );
    }
}
