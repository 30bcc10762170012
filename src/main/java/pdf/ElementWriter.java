package pdf;

import java.util.ArrayList;

/**
 * A nested element of a page: a definition record with its own id that places each added child,
 * in the order added, one depth apart.
 */
class ElementWriter extends PathWriter {
    private short id;
    private ArrayList children = new ArrayList();

    public ElementWriter(SwfWriter writer, short id) {
        super(writer);
        this.id = id;
    }

    public short getId() {
        return id;
    }

    public void addElement(short childId, AffineMatrix matrix, String name) {
        addElement(childId, matrix, name, false);
    }

    /**
     * The child goes at the next depth, starting at 1.
     */
    public void addElement(short childId, AffineMatrix matrix, String name, boolean enabled) {
        children.add(new NamedResource(childId, matrix, (short) (children.size() + 1), name, enabled));
    }

    /**
     * Record 39: the id, a frame count of 1, one placement record per child, the end of the
     * frame (record 1) and the end marker (a zero short).
     */
    public void write() {
        LengthPrefixedWriter lengthWriter = new LengthPrefixedWriter(getSwfWriter());
        lengthWriter.reserveLength();
        getOutput().writeShort(id);
        getOutput().writeShort(1);
        RunPropertiesWriter runWriter = new RunPropertiesWriter(getSwfWriter());
        for (int i = 0; i < children.size(); i++) {
            runWriter.writeRun((NamedResource) children.get(i));
        }
        getOutput().writeOpAndValue(1, 0);
        getOutput().writeShort(0);
        lengthWriter.writeLength(39);
    }
}
