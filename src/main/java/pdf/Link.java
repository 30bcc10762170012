/*
 * A mutable node in a chain of links: each holds a parent Link, an integer type, a key and text,
 * and the constructor or update sets all four together, while setParent changes only the parent.
 */
package pdf;

final class Link
{
    public Link(Link parent, int type, String key, String text)
    {
        this.parent = parent;
        this.type = type;
        this.key = key;
        this.text = text;
    }

    public void setParent(Link parent)
    {
        this.parent = parent;
    }

    public void update(Link parent, int type, String key, String text)
    {
        this.parent = parent;
        this.type = type;
        this.key = key;
        this.text = text;
    }

    protected Link parent;
    protected int type;
    protected String key;
    protected String text;
    protected String label;
    protected String name;
}
