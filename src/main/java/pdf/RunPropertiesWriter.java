package pdf;

/**
 * Writer for RunProperties objects.
 *
 */
class RunPropertiesWriter extends PathWriter {

    public RunPropertiesWriter(PdfWriter3 o) {
        super(o);
    }

    public void writeRun(NamedResource o) {
        boolean hasLink = o.getLink() != null;
        boolean hasName = StringUtil.hasText(o.getName());
        LengthPrefixedWriter lengthWriter = new LengthPrefixedWriter(getStream());
        // The length slot is reserved before any field, so writeLength can fill it once the
        // optional link and name are written.
        lengthWriter.reserveLength();
        getWriter().writeBit(false, false);
        getWriter().writeBit(o.isIndexed(), false);
        getWriter().writeBit(hasName, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, false);
        // The name and link flags must match the optional fields written below, which come link
        // first, then name.
        getWriter().writeBit(hasLink, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, true);
        getWriter().writeShort(o.getIndex());
        getWriter().writeShort(o.getKind());
        if (hasLink) {
            getWriter().write(o.getLink());
        }
        if (hasName) {
            getWriter().write(o.getName());
        }
        if (o.isIndexed()) {
            // Written only when indexed, as the index plus one, cast to short.
            getWriter().writeShort((short) (o.getIndex() + 1));
        }
        lengthWriter.writeLength(26);
    }
}
