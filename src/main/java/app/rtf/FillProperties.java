/*
 * Typed view of fill settings kept in a shared IndexedStore3. Each accessor reads or writes one
 * fixed integer key and casts the stored object, so an absent Integer or Boolean fails on unboxing
 * and a differently typed value fails with ClassCastException. Fixed-point entries become doubles
 * through Angles.fromFixedPoint.
 */
package app.rtf;

import java.awt.Color;
import pdf.ArgbColor;
import pdf.Angles;

public class FillProperties {
    private IndexedStore3 store;
    FillProperties(IndexedStore3 store) {
        this.store = store;
    }
    private Object getProperty(int index) {
        return this.store.getProperty(index);
    }

    private void setProperty(int index, Object value) {
        this.store.setProperty(index, value);
    }

    int getFillType() {
        return (Integer) getProperty(384);
    }

    /**
     * Stores under key 385, which is the key getStrokeColorValue and getStrokeColorAwt read back.
     */
    void setFillColor(ArgbColor color) {
        setProperty(385, color);
    }

    /**
     * The AWT overload only converts through ArgbColor.fromAwtColor and delegates.
     */
    public void setFillColor(Color color) {
        setFillColor(ArgbColor.fromAwtColor(color));
    }

    /**
     * Any nonzero integer under key 405 counts as filled.
     */
    boolean isFilled() {
        return (Integer) getProperty(405) != 0;
    }

    ArgbColor getFillColorValue() {
        return (ArgbColor) getProperty(387);
    }

    double getFillOpacity() {
        return Angles.fromFixedPoint((Integer) getProperty(388));
    }

    int getFillFocus() {
        return (Integer) getProperty(396);
    }

    ColorEntry2[] getShadeColors() {
        return (ColorEntry2[]) getProperty(407);
    }

    double getFillAngle() {
        return Angles.fromFixedPoint((Integer) getProperty(395));
    }

    public Color getStrokeColorAwt() {
        return this.getStrokeColorValue().toAwtColor();
    }

    public byte[] getPictureData() {
        return (byte[]) getProperty(4111);
    }

    public boolean isLineVisible() {
        return (Boolean) getProperty(443);
    }

    public double getOpacity() {
        return Angles.fromFixedPoint((Integer) getProperty(386));
    }

    ArgbColor getStrokeColorValue() {
        return (ArgbColor) getProperty(385);
    }
}
