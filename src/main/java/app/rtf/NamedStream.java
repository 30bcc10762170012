package app.rtf;

import java.io.OutputStream;

public class NamedStream
{
    /**
     * The document argument is not stored; only the name is kept.
     */
    NamedStream(Document2 d, String name)
    {
        m_name = name;
    }

    boolean hasStream()
    {
        return m_stream != null;
    }

    OutputBuffer createWriter()
    {
        return new OutputBuffer(m_stream, m_autoClose);
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * A stream of the caller's for the part; autoClose tells whether it is closed once the part is
     * written.
     */
    public void setStream(OutputStream stream, boolean autoClose)
    {
        m_stream = stream;
        m_autoClose = autoClose;
    }

    private String m_name;
    private OutputStream m_stream;
    private boolean m_autoClose;
}
