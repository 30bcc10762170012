package pdf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MetafileBoundsTest {

    private final ByteArrayOutputStream wmf = new ByteArrayOutputStream();

    private void word(int value) {
        wmf.write(value & 0xFF);
        wmf.write((value >> 8) & 0xFF);
    }

    private void record(int function, int... params) {
        int size = 3 + params.length;
        word(size);
        word(size >> 16);
        word(function);
        for (int p : params) {
            word(p);
        }
    }

    @Test
    public void playedRecordsAreSizedOnceInDeviceUnits() {
        // A plain WMF has no stored bounds: they are measured by playing its records. Anisotropic
        // mapping with window extent 100 and viewport extent 200 doubles every logical coordinate.
        word(1);
        word(9);
        word(0x300);
        for (int i = 0; i < 6; i++) {
            word(0);
        }
        record(0x103, 8);                 // SetMapMode anisotropic
        record(0x20C, 100, 100);          // SetWindowExt
        record(0x20E, 200, 200);          // SetViewportExt
        record(0x214, 30, 60);            // MoveTo (60, 30): no drawing
        record(0x213, 40, 80);            // LineTo (80, 40)
        record(0x416, 300, 300, 0, 0);    // IntersectClipRect: not drawn
        record(0x41B, 200, 50, 8, 5);     // Rectangle (5, 8) - (50, 200)
        record(0);                        // EOF
        Rectangle2 bounds = new Metafile(wmf.toByteArray()).getBounds();
        // Each point grows by half the default 1-unit pen: the rectangle spans 10..100 x 16..400,
        // the line ends at (160, 80).
        assertEquals(9.5f, bounds.getX(), 0.001f);
        assertEquals(15.5f, bounds.getY(), 0.001f);
        assertEquals(151f, bounds.getWidth(), 0.001f);
        assertEquals(385f, bounds.getHeight(), 0.001f);
    }

    @Test
    public void aPieRunsCounterclockwiseFromItsStartToItsEnd() {
        word(1);
        word(9);
        word(0x300);
        for (int i = 0; i < 6; i++) {
            word(0);
        }
        // Pie in the box (0, 0) - (100, 100) from the right (100, 50) to the top (50, 0): the
        // upper right quarter only.
        record(0x81A, 0, 50, 50, 100, 100, 100, 0, 0);
        record(0);
        Rectangle2 bounds = new Metafile(wmf.toByteArray()).getBounds();
        assertEquals(49.5f, bounds.getX(), 0.001f);
        assertEquals(51f, bounds.getHeight(), 0.001f);
    }
}
