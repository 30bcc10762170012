package common;

import pdf.ByteSlicer;
import pdf.ByteStream;
import pdf.Metafile;

/**
 * Reads a vector picture, a Windows metafile (plain or placeable) or an enhanced metafile, from a
 * stream.
 */
public class VectorImageReader {
    private final ByteStream stream;

    public VectorImageReader(ByteStream stream) {
        this.stream = stream;
    }

    /**
     * Looks at the first 44 bytes, where both metafile kinds carry their signature. The stream is
     * rewound to its start afterwards.
     */
    public static boolean canRead(ByteStream stream) {
        byte[] head = new byte[44];
        stream.seek(0);
        int length = 0;
        int n;
        while (length < head.length && (n = stream.read(head, length, head.length - length)) > 0) {
            length += n;
        }
        stream.seek(0);
        return ByteSlicer.isEmf(head) || ByteSlicer.isWmf(head);
    }

    /**
     * The whole stream, from its start, as a metafile.
     */
    public Metafile readImage() {
        stream.seek(0);
        return new Metafile(stream);
    }
}
