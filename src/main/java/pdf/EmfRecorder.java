package pdf;

/**
 * Plays the records of an enhanced metafile (EMF, also the EMF part of EMF+ files) through the
 * renderer: window extent and origin, state saving, object creation and selection, moves, lines,
 * rectangles and clip rectangles. Other records are skipped by their size.
 */
class EmfRecorder extends MetafileRenderer {
    private static final int EMR_EOF = 14;
    private static final int EMR_SETWINDOWEXTEX = 9;
    private static final int EMR_SETWINDOWORGEX = 10;
    private static final int EMR_INTERSECTCLIPRECT = 30;
    private static final int EMR_SAVEDC = 33;
    private static final int EMR_RESTOREDC = 34;
    private static final int EMR_SELECTOBJECT = 37;
    private static final int EMR_CREATEPEN = 38;
    private static final int EMR_CREATEBRUSHINDIRECT = 39;
    private static final int EMR_DELETEOBJECT = 40;
    private static final int EMR_RECTANGLE = 43;
    private static final int EMR_MOVETOEX = 27;
    private static final int EMR_LINETO = 54;

    /**
     * Each record starts with its type and its size in bytes (at least 8); a size that runs past
     * the stream ends playback, as does EMR_EOF.
     */
    @Override
    protected void drawContent() {
        ByteStream input = getMetafile().getInput();
        input.seek(0L);
        EmfRecordReader reader = new EmfRecordReader(input);
        long length = input.getLength();
        long position = 0;
        while (position + 8 <= length) {
            input.seek(position);
            int type = reader.readInt();
            long size = reader.readInt() & 0xFFFFFFFFL;
            if (size < 8 || position + size > length || type == EMR_EOF) {
                break;
            }
            playRecord(type, reader);
            position += size;
        }
    }

    private void playRecord(int type, EmfRecordReader reader) {
        switch (type) {
            case EMR_SETWINDOWEXTEX:
                setWindowExt(reader.readSize());
                break;
            case EMR_SETWINDOWORGEX:
                setWindowOrg(reader.readPoint());
                break;
            case EMR_SAVEDC:
                saveState();
                break;
            case EMR_RESTOREDC:
                restoreState();
                break;
            case EMR_CREATEPEN: {
                int handle = reader.readInt();
                PenRecord pen = new PenRecord();
                pen.setHandle(handle);
                pen.setStyle(reader.readInt());
                pen.setWidth(reader.readInt());
                reader.readInt(); // the unused y of the width
                pen.setColor(reader.readColor());
                addRecord(pen);
                break;
            }
            case EMR_CREATEBRUSHINDIRECT: {
                FillSpec brush = new FillSpec();
                brush.readHeader(reader);
                addRecord(brush);
                break;
            }
            case EMR_SELECTOBJECT:
                selectObject(reader.readInt());
                break;
            case EMR_DELETEOBJECT:
                deleteObject(reader.readInt());
                break;
            case EMR_MOVETOEX:
                updateOrigin(reader.readPoint());
                break;
            case EMR_LINETO:
                lineTo(reader.readPoint());
                break;
            case EMR_RECTANGLE:
                drawRectangle(reader.readRect());
                break;
            case EMR_INTERSECTCLIPRECT:
                intersectClipRect(reader.readRect());
                break;
            default:
                break;
        }
    }
}
