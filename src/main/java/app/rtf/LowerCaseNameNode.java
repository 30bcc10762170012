package app.rtf;

// Represents an element in document map with a lower case name
class LowerCaseNameNode extends NamedResource
{
    LowerCaseNameNode(String path, PositionRange key)
    {
        super(path, key);
    }

    String getLowerName()
    {
        String name = getName();
        // toLowerCase uses the default locale, and a null name throws NullPointerException.
        return name.toLowerCase();
    }
}
