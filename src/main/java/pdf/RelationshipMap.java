/*
 * Keeps relationships indexed both by id and by normalized target. addRelationship normalizes the
 * target, returns the existing id if that target is already present, and otherwise mints the next
 * rIdN id. putRelationship stores an entry under a given id in both maps. Iteration and size
 * follow the id map.
 */
package pdf;

import java.util.Iterator;

public class RelationshipMap implements Iterable
{
    private int nextId = 1;
    private String baseUri;
    private NameKeyedMap byId;
    private NameKeyedMap byTarget;

    public RelationshipMap(String baseUri)
    {
        this.baseUri = baseUri;
        this.byId = new NameKeyedMap(true);
        this.byTarget = new NameKeyedMap(false);
    }

    public int size()
    {
        return byId.size();
    }

    public Relationship getById(String id)
    {
        return (Relationship)byId.get(id);
    }

    public String addRelationship(String relationshipType, String target, boolean isExternal)
    {
        if (isExternal)
        {
            if (UriPathUtil.isRootedPath(target))
            {
                target = UriPathUtil.encodeIfNeeded("file:///" + target);
            }
        }
        else
        {
            target = OpcPackage.makeRelativeUri(baseUri, target);
        }

        // The lookup is by target only, so the same target with a different type returns the first
        // id.
        Relationship existing = (Relationship)byTarget.get(target);
        if (existing != null)
        {
            return existing.getId();
        }

        // Ids run rId1, rId2 and so on; putRelationship does not advance nextId.
        String newId = MessageFormatter.format("rId{0}", new Object[]{nextId});
        nextId++;

        putRelationship(newId, relationshipType, target, isExternal);

        return newId;
    }

    public void putRelationship(String id, String type, String target, boolean isExternal)
    {
        Relationship newRelationship = new Relationship(id, type, target, isExternal);
        byId.put(id, newRelationship);
        byTarget.put(target, newRelationship);
    }

    public Relationship findByType(String type)
    {
        for (Relationship relationship : (Iterable<Relationship>)byId.values())
        {
            if (MessageFormatter.areEqual(relationship.getType(), type))
            {
                return relationship;
            }
        }

        return null;
    }

    public String getBaseUri()
    {
        return baseUri;
    }

    @Override
    public Iterator iterator()
    {
        return byId.values().iterator();
    }
}
