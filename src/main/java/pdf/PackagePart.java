package pdf;

/**
 * A part of an OPC (zip) package: its absolute name ("/word/document.xml"), content type, data
 * stream and its own relationships.
 */
public class PackagePart {

    private final String name;
    private String contentType;
    private ByteStream stream = new ByteBuffer2();
    private final RelationshipMap relationships;

    public PackagePart(String name, String contentType) {
        this.name = name;
        this.contentType = contentType;
        this.relationships = new RelationshipMap(name);
    }

    public String getName() {
        return name;
    }

    public String getPartName() {
        return name;
    }

    public String getUri() {
        return name;
    }

    /**
     * The text after the last dot of the name: "rels" for "/_rels/.rels"; "" without a dot.
     */
    public String getExtension() {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The part's data; an empty memory stream until written or replaced.
     */
    public ByteStream getStream() {
        return stream;
    }

    public void setStream(ByteStream stream) {
        this.stream = stream;
    }

    public RelationshipMap getRelationships() {
        return relationships;
    }

    /**
     * The absolute part name a relationship of this part points to, its target resolved against
     * this part's name ("media/image1.png" from "/word/document.xml" gives
     * "/word/media/image1.png").
     */
    public String resolveTarget(Relationship relationship) {
        return OpcPackage.resolveUri(name, relationship.getTarget());
    }

    /**
     * The absolute part name that this part's relationship of the given id points to (an external
     * target as it stands), or null when the part has no relationship of that id. The well-known
     * parts (styles, fonts, numbering, comments) are asked for by the relationship's type instead
     * of an id.
     */
    public String getTargetUri(String id) {
        Relationship relationship = relationships.getById(id);
        if (relationship == null) relationship = relationships.findByType(id);
        return relationship == null ? null : relationship.isExternal() ? relationship.getTarget() : resolveTarget(relationship);
    }
}
