package app.rtf;

import pdf.ByteBuffer2;
import pdf.ColorModels;
import pdf.Guid;
import pdf.StringUtil;

public class ObjectProperties {

    private IndexedStore3 source;

    ObjectProperties(IndexedStore3 source) {
        this.source = source;
    }

    private Object getProperty(int index) {
        return source.getProperty(index);
    }

    OleEmbedding getContainer() {
        return ColorModels.cast(getSource(), OleEmbedding.class);
    }

    void setFlagsValue(int index) {
        setProperty(4119, Integer.valueOf(index));
    }

    /** Returns the name of the container document, or a default name when there is no container. */
    Guid getPdfName() {
        return getContainer() != null ? getContainer().getDocument().getClsid() : Guid.DEFAULT;
    }

    /** Sets the source of this object. */
    void setSource(NamedIdentifier name) {
        if (name == null) throw new IllegalArgumentException("value");
        setProperty(4112, name);
        updateObjInfo();
    }

    int getFlagsValue() {
        return (Integer) getProperty(4119);
    }

    NamedIdentifier getSource() {
        return (NamedIdentifier) getProperty(4112);
    }

    int getShapeId() {
        return (Integer) getProperty(4118);
    }

    void setShapeId(int value) {
        setProperty(4118, Integer.valueOf(value));
    }

    ConstantStringResolver getShapeInfo() {
        return ColorModels.cast(getSource(), ConstantStringResolver.class);
    }

    public boolean isHidden() {
        return ((Boolean) getProperty(4116)).booleanValue();
    }

    public void setHidden(boolean hidden) {
        setProperty(4116, Boolean.valueOf(hidden));
    }

    void setLocked(boolean value) {
        setProperty(826, Boolean.valueOf(value));
    }

    public boolean isLocked() {
        return ((Boolean) getProperty(826)).booleanValue();
    }

    /** Indicates whether this object is visible. */
    public boolean isVisible() {
        return ((Boolean) getProperty(4117)).booleanValue();
    }

    /** Returns a title of this object. */
    public String getTitle() {
        return (String) getProperty(4113);
    }

    /** Sets a title of this object. */
    public void setTitle(String value) {
        StringUtil.requireNonNull(value, "value");
        setProperty(4113, value);
    }

    /** Returns a description of this object. */
    public String getDescription() {
        return (String) getProperty(4114);
    }

    /** Sets a description of this object. */
    public void setDescription(String value) {
        StringUtil.requireNonNull(value, "value");
        setProperty(4114, value);
    }

    /** Sets the alternative text of this object. */
    public void setAltText(String value) {
        StringUtil.requireNonNull(value, "value");
        setProperty(4115, value);
    }

    /** Gets the alternative text of this object. */
    public String getAltText() {
        return (String) getProperty(4115);
    }

    public boolean hasAltText() {
        return StringUtil.hasText(getDescription());
    }

    /** Indicates whether this object has a description but no source. */
    boolean isDetached() {
        return hasAltText() && getSource() == null;
    }

    /** Sets the visible state of the object. */
    public void setVisible(boolean value) {
        setProperty(4117, Boolean.valueOf(value));
    }

    /**
     * The paste format of a linked object (o:LinkType), kept in 4120 beside the other object
     * properties 4112 to 4119. An object without one gives 0.
     */
    int getLinkType() {
        Object value = getProperty(4120);
        return value == null ? 0 : ((Integer) value).intValue();
    }

    /**
     * True when the object's result is a picture: the link switch kept in 4118 (see RtfLinkInfo) is
     * 0, \p. Its presentation data is then a metafile picture with the 8-byte picture header in
     * front of the metafile.
     */
    boolean usesPictureHeader() {
        return getShapeId() == 0;
    }

    void setLinkType(int value) {
        setProperty(4120, Integer.valueOf(value));
    }

    void setZOrder(int index) {
        setProperty(267, Integer.valueOf(index));
    }

    private void setProperty(int index, Object value) {
        source.setProperty(index, value);
    }

    /** Reads the locked flag from the ObjInfo entry of the container document. */
    private void updateObjInfo() {
        try {
            if (getContainer() == null) return;
            ByteBuffer2 buffer = (ByteBuffer2) getContainer().getDocument().getEntry("\u0003ObjInfo");
            if (buffer == null) return;
            buffer.seek(0L);
            int value = buffer.read();
            buffer.seek(0L);
            // Looking 0x40 bit in the flags.
            setLocked((value & 0x40) != 0);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

}
