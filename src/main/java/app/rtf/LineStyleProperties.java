/*
 * Typed view of line settings kept in a shared IndexedStore3, with one fixed integer key per
 * accessor and a cast on read, so an absent Integer or Boolean fails on unboxing. Widths are
 * converted between points and stored integers with Angles helpers, and a static table holds dash
 * patterns.
 */
package app.rtf;

import java.util.HashMap;
import pdf.ArgbColor;
import pdf.Angles;

public class LineStyleProperties {
    /**
     * Maps dash indices 1 through 10 to float arrays of even length; indices 2 and 5 share the
     * pattern {1, 1}, and no other index has an entry.
     */
    private static HashMap dashPatterns = new HashMap();

    static {
        dashPatterns.put(1, new float[]{2.0F, 1.0F});
        dashPatterns.put(2, new float[]{1.0F, 1.0F});
        dashPatterns.put(3, new float[]{2.0F, 1.0F, 1.0F, 1.0F});
        dashPatterns.put(4, new float[]{2.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F});
        dashPatterns.put(5, new float[]{1.0F, 1.0F});
        dashPatterns.put(6, new float[]{4.0F, 3.0F});
        dashPatterns.put(7, new float[]{7.0F, 3.0F});
        dashPatterns.put(8, new float[]{4.0F, 3.0F, 1.0F, 3.0F});
        dashPatterns.put(9, new float[]{7.0F, 3.0F, 1.0F, 3.0F});
        dashPatterns.put(10, new float[]{7.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F});
    }

    private IndexedStore3 store;

    LineStyleProperties(IndexedStore3 store) {
        this.store = store;
    }

    private Object getProperty(int index) {
        return this.store.getProperty(index);
    }

    private void setProperty(int index, Object value) {
        this.store.setProperty(index, value);
    }

    /**
     * Reads key 450; getLineColorValue reads a separate key, 448.
     */
    ArgbColor getLineColor() {
        return (ArgbColor) getProperty(450);
    }

    /**
     * Negative widths throw before the store changes, while zero is accepted. The converted value
     * goes to key 459, which getLineWidthValue reads back through Angles.emuIntToPoints.
     */
    public void setLineWidth(double width) {
        if (width < 0.0D) {
            throw new IllegalArgumentException("Parameter name: value");
        } else {
            setProperty(459, Angles.toEmuFromPoints12700(width));
        }
    }

    /**
     * Stored as a Boolean under key 508, the same key isVisible unboxes.
     */
    public void setVisible(boolean value) {
        setProperty(508, value);
    }

    int getStyleIndex() {
        return (Integer) getProperty(452);
    }

    public int getEndCapIndex() {
        return (Integer) getProperty(462);
    }

    public int getJoinIndex() {
        return (Integer) getProperty(469);
    }

    public int getStartArrowIndex() {
        return (Integer) getProperty(465);
    }

    public int getEndArrowIndex() {
        return (Integer) getProperty(468);
    }

    public int getStartArrowWidth() {
        return (Integer) getProperty(471);
    }

    public byte[] getBinaryData() {
        return (byte[]) getProperty(4110);
    }

    public int getDashIndex() {
        return (Integer) getProperty(470);
    }

    public int getFillFlags() {
        return (Integer) getProperty(461);
    }

    public boolean isVisible() {
        return (Boolean) getProperty(508);
    }

    /**
     * Reads key 449 as a fixed-point value; setLineWidth writes key 459, which getLineWidthValue
     * reads.
     */
    public double getLineWidth() {
        return Angles.fromFixedPoint((Integer) getProperty(449));
    }

    public int getLineBackgroundIndex() {
        return (Integer) getProperty(467);
    }

    public int getArrowLengthIndex() {
        return (Integer) getProperty(464);
    }

    public int getArrowWidthIndex() {
        return (Integer) getProperty(466);
    }

    /**
     * Counterpart of setLineWidth: key 459 converted back to points.
     */
    public double getLineWidthValue() {
        return Angles.emuIntToPoints((Integer) getProperty(459));
    }

    ArgbColor getLineColorValue() {
        return (ArgbColor) getProperty(448);
    }
}
