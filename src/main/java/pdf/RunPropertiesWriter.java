/*
 * Serialises a NamedResource as a length-prefixed record: flag bits announcing the optional
 * fields, then the fixed fields, then the optional ones.
 */
package pdf;

/**
 * Writer for RunProperties objects.
 *
 */
class RunPropertiesWriter extends PathWriter {

    public RunPropertiesWriter(SwfWriter o) {
        super(o);
    }

    public void writeRun(NamedResource o) {
        boolean hasLink = o.getMatrix() != null;
        boolean hasName = StringUtil.hasText(o.getName());
        LengthPrefixedWriter lengthWriter = new LengthPrefixedWriter(getSwfWriter());
        // The length slot is reserved before any content, so writeLength can fill it in once the
        // record is complete.
        lengthWriter.reserveLength();
        getOutput().writeBit(false, false);
        getOutput().writeBit(o.isEnabled(), false);
        getOutput().writeBit(hasName, false);
        getOutput().writeBit(false, false);
        getOutput().writeBit(false, false);
        getOutput().writeBit(hasLink, false);
        getOutput().writeBit(true, false);
        getOutput().writeBit(false, true);
        getOutput().writeShort(o.getOrder());
        getOutput().writeShort(o.getKind());
        // The matrix and name are written only when their flag bits above were set, so the bit
        // order and the field order must stay in step.
        if (hasLink) {
            getOutput().writeMatrix(o.getMatrix());
        }
        if (hasName) {
            getOutput().writeString(o.getName());
        }
        if (o.isEnabled()) {
            // Written only when enabled, as the order plus one, cast to short.
            getOutput().writeShort((short) (o.getOrder() + 1));
        }
        lengthWriter.writeLength(26);
    }
}
