package app.rtf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import org.junit.Test;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.Encoding;

public class RtfLayoutTest {

    /**
     * A floating shape as the layout reads it. Every property that the style builder and the
     * anchor record read is set on the shape, since the shape-type defaults are not at hand here.
     */
    private static ShapeObject shape(int wrapType, boolean behindText, int zOrder) {
        ShapeObject s = new ShapeObject(null, 202);
        for (int id : new int[] {4098, 900, 901, 902, 903, 911, 912, 913, 914, 4}) {
            s.setProperty(id, 0);
        }
        s.setProperty(948, false);
        s.setProperty(4099, false);
        s.setProperty(954, behindText);
        s.setWrapType(wrapType);
        s.setZOrder(zOrder);
        s.setLeftOffset(10.0);
        s.setTopOffset(20.0);
        s.setWidthRelative(100.0);
        s.setHeightChecked(40.0);
        return s;
    }

    private static byte[] record(WrapLayout anchor) {
        ByteBuffer2 out = new ByteBuffer2();
        anchor.visit(new BinaryWriter(out));
        return out.toArray();
    }

    @Test
    public void anchoredShapesPaintBehindTextThenInlineThenInFrontByZOrder() {
        StyleBuilder styles = new StyleBuilder(null, new InternTables());
        String[] names = {"front3", "behind2", "inline", "front1", "behind0"};
        ShapeObject[] shapes = {shape(3, false, 3), shape(2, true, 2), shape(0, false, 7),
            shape(3, false, 1), shape(3, true, 0)};
        ArrayList<ShapeElement> boxes = new ArrayList<ShapeElement>();
        IdentityHashMap<ShapeElement, String> nameOf = new IdentityHashMap<ShapeElement, String>();
        for (int i = 0; i < shapes.length; i++) {
            // As the span generator makes the box of a shape and gives it its shape style.
            ShapeElement box = new ShapeElement(shapes[i]);
            box.setTableStyle(styles.buildTextStyleFor(shapes[i]));
            boxes.add(box);
            nameOf.put(box, names[i]);
        }
        // The page sorts its anchored shapes so (TableBlock.getChildGroups) to paint them.
        Collections.sort(boxes);
        StringBuilder order = new StringBuilder();
        for (ShapeElement box : boxes) {
            order.append(nameOf.get(box)).append(' ');
        }
        assertEquals("behind0 behind2 inline front1 front3", order.toString().trim());
    }

    @Test
    public void anchorRecordOfRotatedFloatingShapeAndOfInlineShape() {
        ShapeObject floating = shape(2, true, 0);
        floating.setProperty(4, 90 << 16);   // a quarter turn
        floating.setProperty(4098, 1);
        floating.setProperty(912, 1);        // horizontally from the page
        floating.setProperty(914, 3);        // vertically from the line: beyond the record's range
        // Bounds turned about the centre (40, -10, 40 x 100 pt) as edges in twips; option word
        // 0x4252: horizontal 1, vertical capped at 2, wrap 2, side 1, below the text.
        assertArrayEquals(new byte[] {(byte) 202, 0, 0, 0, 32, 3, 0, 0, 56, -1, -1, -1,
            64, 6, 0, 0, 8, 7, 0, 0, 0x52, 0x42, 0, 0, 0, 0}, record(new WrapLayout(floating)));

        // An inline shape sits at the origin of its line: wrap as if absent (3), both positions
        // from the column (2), anchor locked (bit 15).
        WrapLayout inline = new WrapLayout(shape(0, false, 0));
        assertArrayEquals(new int[] {0, 0, 2000, 800, 3, 2, 2}, new int[] {inline.left, inline.top,
            inline.right, inline.bottom, inline.wrapMode, inline.hAlign, inline.vAlign});
        assertTrue(inline.lockAnchor);
    }

    @Test
    public void anchorRecordReadBackPlacesShapeAndKeepsItsOwnValues() {
        byte[] bytes = {(byte) 202, 0, 0, 0, 32, 3, 0, 0, 56, -1, -1, -1,
            64, 6, 0, 0, 8, 7, 0, 0, 0x52, 0x42, 0, 0, 0, 0};
        WrapLayout anchor = new WrapLayout(new BinaryReader(bytes, Encoding.getUtf8()));
        assertEquals(202, anchor.type);
        assertArrayEquals(new int[] {1, 2, 2, 1}, new int[] {anchor.hAlign, anchor.vAlign,
            anchor.wrapMode, anchor.wrapSide});
        assertTrue(anchor.background);
        assertFalse(anchor.lockAnchor || anchor.fixed || anchor.behindText);
        assertArrayEquals(bytes, record(anchor));

        // Applied to a shape turned a quarter: position and size come back in points; a wrap
        // side already set on the shape is kept, and the positions are left alone when asked.
        ShapeObject target = new ShapeObject(null, 202);
        target.setProperty(4, 90 << 16);
        target.setWrapSide(3);
        anchor.applyTo(target, true);
        assertEquals(10.0, target.getLeftOffset(), 1e-9);
        assertEquals(20.0, target.getTopOffset(), 1e-9);
        assertEquals(100.0, target.getWidthValue(), 1e-9);
        assertEquals(40.0, target.getHeightValue(), 1e-9);
        assertEquals(2, target.getWrapType());
        assertEquals(3, target.getWrapSide());
        assertTrue(target.isBehindText());
        assertNull(target.getDirectProperty(912));
    }

    /** The drawing finds a floating shape again, and removes it, by the shape id its anchor names. */
    @Test
    public void drawingFindsAndRemovesAShapeByItsShapeId() throws Exception {
        Document2 doc = new Document2(false);
        ShapeObject s = new ShapeObject(doc, 202);
        s.setProperty(898, "Shape 1"); // its name text, which is no key
        EscherDrawingBuilder drawing = new EscherDrawingBuilder(doc);
        drawing.addShape(s, 1);
        assertSame(s, drawing.getShape(s.getShapeId(), 1));
        drawing.removeShape(s.getShapeId(), 1);
        assertNull(drawing.getShape(s.getShapeId(), 1));
    }
}
