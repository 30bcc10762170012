/*
 * Turns a shading spec into a brush and, through createFill, into a rectangle drawing element
 * filled with that brush; applyFill adds the rectangle to a graphics state stack when one is
 * produced. textureFor picks the brush from the spec's style code: a plain secondary color, the
 * primary color, a percentage blend of the two, or a patterned image built from both. The
 * secondary color passes through resolveAutoColor and the primary color through mapAutoToBlack
 * before any of these.
 */
package app.rtf;

import pdf.ArgbColor;
import pdf.BrushSpec;
import pdf.ColorAttribute;
import pdf.DrawingElement;
import pdf.ImageData;
import pdf.Node2;
import pdf.Rectangle2;

class PatternFactory {

    static DrawingElement createFill(Rectangle2 location, ShadingSpec shading) {
        // Returns null without building anything for an empty location or a spec with no shading,
        // so callers must handle a missing fill.
        if (location.isEmpty() || !shading.hasShading()) return null;
        DrawingElement fill = DrawingElement.createRectangle(location);
        fill.setFill(textureFor(shading));
        return fill;
    }

    /**
     * Mixes each channel as weight of a plus the rest of b, truncating to int. For example, weight
     * 0.25 with red 200 in a and 40 in b gives 50 + 30 = 80. Returns null when the blended color
     * reports transparent.
     */
    private static BrushSpec blendColor(double weight, ArgbColor a, ArgbColor b) {
        double r = a.getRed() * weight + b.getRed() * (1.0 - weight);
        double g = a.getGreen() * weight + b.getGreen() * (1.0 - weight);
        double blue = a.getBlue() * weight + b.getBlue() * (1.0 - weight);
        ArgbColor blended = new ArgbColor((int) r, (int) g, (int) blue);
        return blended.isTransparent() ? null : new ColorAttribute(blended);
    }

    private static BrushSpec textureFor(ShadingSpec shading) {
        ArgbColor fillColor = ColorMapper.resolveAutoColor(shading.getSecondaryColor());
        ArgbColor bgColor = ColorMapper.mapAutoToBlack(shading.getPrimaryColor());
        switch (shading.getStyleFlags()) {
        // Codes 0 and 65535 both mean a plain secondary-color fill, and give no brush when that
        // color is transparent.
        case 65535:
        case 0: {
            return fillColor.isTransparent() ? null : new ColorAttribute(fillColor);
        }
        case 1: { // Percent 100
            // Full coverage uses the mapped primary color as it is, with no blending.
            return new ColorAttribute(bgColor);
        }
        // In every percentage case the stated share goes to the primary color and the rest to the
        // secondary. Codes 2 to 13 and 35 to 61 are interleaved here, but the order of the cases
        // has no effect.
        case 2: { // Percent 5
            return blendColor(0.05, bgColor, fillColor);
        }
        case 35: { // Percent 2.5
            return blendColor(0.025, bgColor, fillColor);
        }
        case 3: { // Percent 10
            return blendColor(0.1, bgColor, fillColor);
        }
        case 4: { // Percent 20
            return blendColor(0.2, bgColor, fillColor);
        }
        case 5: { // Percent 25
            return blendColor(0.25, bgColor, fillColor);
        }
        case 6: { // Percent 30
            return blendColor(0.3, bgColor, fillColor);
        }
        case 36: { // Percent 7.5
            return blendColor(0.075, bgColor, fillColor);
        }
        case 37: { // Percent 12.5
            return blendColor(0.125, bgColor, fillColor);
        }
        case 38: { // Percent 15
            return blendColor(0.15, bgColor, fillColor);
        }
        case 39: { // Percent 17.5
            return blendColor(0.175, bgColor, fillColor);
        }
        case 40: { // Percent 22.5
            return blendColor(0.225, bgColor, fillColor);
        }
        case 41: { // Percent 27.5
            return blendColor(0.275, bgColor, fillColor);
        }
        case 42: { // Percent 32.5
            return blendColor(0.325, bgColor, fillColor);
        }
        case 43: { // Percent 35
            return blendColor(0.35, bgColor, fillColor);
        }
        case 44: { // Percent 37.5
            return blendColor(0.375, bgColor, fillColor);
        }
        case 45: { // Percent 42.5
            return blendColor(0.425, bgColor, fillColor);
        }
        case 46: { // Percent 45
            return blendColor(0.45, bgColor, fillColor);
        }
        case 47: { // Percent 47.5
            return blendColor(0.475, bgColor, fillColor);
        }
        case 48: { // Percent 52.5
            return blendColor(0.525, bgColor, fillColor);
        }
        case 49: { // Percent 55
            return blendColor(0.55, bgColor, fillColor);
        }
        case 50: { // Percent 57.5
            return blendColor(0.575, bgColor, fillColor);
        }
        case 51: { // Percent 62.5
            return blendColor(0.625, bgColor, fillColor);
        }
        case 7: { // Percent 40
            return blendColor(0.4, bgColor, fillColor);
        }
        case 8: { // Percent 50
            return blendColor(0.5, bgColor, fillColor);
        }
        case 52: { // Percent 65
            return blendColor(0.65, bgColor, fillColor);
        }
        case 53: { // Percent 67.5
            return blendColor(0.675, bgColor, fillColor);
        }
        case 54: { // Percent 72.5
            return blendColor(0.725, bgColor, fillColor);
        }
        case 9: { // Percent 60
            return blendColor(0.6, bgColor, fillColor);
        }
        case 10: { // Percent 70
            return blendColor(0.7, bgColor, fillColor);
        }
        case 55: { // Percent 77.5
            return blendColor(0.775, bgColor, fillColor);
        }
        case 11: { // Percent 75
            return blendColor(0.75, bgColor, fillColor);
        }
        case 12: { // Percent 80
            return blendColor(0.8, bgColor, fillColor);
        }
        case 56: { // Percent 82.5
            return blendColor(0.825, bgColor, fillColor);
        }
        case 57: { // Percent 85
            return blendColor(0.85, bgColor, fillColor);
        }
        case 58: { // Percent 87.5
            return blendColor(0.875, bgColor, fillColor);
        }
        case 13: { // Percent 90
            return blendColor(0.9, bgColor, fillColor);
        }
        case 59: { // Percent 92.5
            return blendColor(0.925, bgColor, fillColor);
        }
        case 60: { // Percent 95
            return blendColor(0.95, bgColor, fillColor);
        }
        case 61: { // Percent 97.5
            return blendColor(0.975, bgColor, fillColor);
        }
        // Codes 14 to 25 map to pattern image codes, passing the primary color first and the
        // secondary second.
        case 14: {
            return new ImageData(29, bgColor, fillColor);
        }
        case 15: {
            return new ImageData(28, bgColor, fillColor);
        }
        case 16: {
            return new ImageData(20, bgColor, fillColor);
        }
        case 17: {
            return new ImageData(21, bgColor, fillColor);
        }
        case 18: {
            return new ImageData(49, bgColor, fillColor);
        }
        case 19: {
            return new ImageData(46, bgColor, fillColor);
        }
        case 20: {
            return new ImageData(25, bgColor, fillColor);
        }
        case 21: {
            return new ImageData(24, bgColor, fillColor);
        }
        case 22: {
            return new ImageData(18, bgColor, fillColor);
        }
        case 23: {
            return new ImageData(19, bgColor, fillColor);
        }
        case 24: {
            return new ImageData(48, bgColor, fillColor);
        }
        case 25: {
            return new ImageData(51, bgColor, fillColor);
        }
        // Any other code, for example 26 to 34, throws, and the exception passes out of createFill
        // and applyFill unchanged.
        default: { // Unknown
            throw new IllegalStateException("Unknown texture.");
        }
        }
    }

    static void applyFill(Rectangle2 location, ShadingSpec shading, GraphicsStateStack gs) {
        DrawingElement rect = createFill(location, shading);
        // Draws nothing when createFill returned null.
        if (rect != null) gs.addElement((Node2) rect);
    }
}
