/*
 * Wraps a document node and creates its header and footer collections lazily on first access.
 * collectContents lists header names in iteration order. write builds a story tree from the
 * document, with false as the flag, and resets a LayoutPipeline over it.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.ListUtils;

public class NoteCollection
{
    NoteCollection(Attribute2 document)
    {
        m_document = document;
    }

    ArrayList collectContents()
    {
        // The result is empty when there are no headers; getHeaders creates the collection if
        // needed.
        ArrayList result = new ArrayList();
        for(Bookmark header : getHeaders())
            ListUtils.append(result, header.getName());

        return result;
    }

    public BookmarkList getHeaders()
    {
        if(m_headers == null)
            m_headers = new BookmarkList(m_document);
        return m_headers;
    }

    public RunIterable getFooters()
    {
        if(m_footers == null)
            m_footers = new RunIterable(m_document);
        return m_footers;
    }

    public void write()
        throws Exception
    {
        FieldList storyTree = TreeBuilder.buildFrom(m_document, false);
        LayoutPipeline layoutPipeline = new LayoutPipeline(storyTree);
        layoutPipeline.resetAll();
    }

    private Attribute2 m_document;
    private BookmarkList m_headers;
    private RunIterable m_footers;
}
