package app.rtf;

import java.util.Iterator;

/// Iterable collection of strings with a lookup by name.
///
public class NameResolver
    implements java.lang.Iterable<String>
{
    public String resolve(String name)
    {
        // throw null throws a NullPointerException on every call.
        throw null;
    }

    @Override
    public Iterator<String> iterator()
    {
        // Iteration is not supported.
        throw new UnsupportedOperationException();
    }
}
