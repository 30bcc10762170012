/*
 * Immutable link record holding an id, type, target and external flag. The constructor checks the
 * three strings through StringUtil.requireNonEmpty before storing any field. Its parameter order
 * is id, type, then target.
 */
package pdf;

public class Relationship
{
    private String id;
    private String target;
    private String type;
    private boolean external;

    public Relationship(String id, String type, String target, boolean isExternal)
    {
        StringUtil.requireNonEmpty(id, "id");
        StringUtil.requireNonEmpty(type, "type");
        StringUtil.requireNonEmpty(target, "target");

        this.id = id;
        this.target = target;
        this.type = type;
        this.external = isExternal;
    }

    public String getId()
    {
        return id;
    }

    public String getTarget()
    {
        return target;
    }

    public String getType()
    {
        return type;
    }

    public boolean isExternal()
    {
        return external;
    }
}
