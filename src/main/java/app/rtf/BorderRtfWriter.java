/*
 * Writes one border through the context's style writer as RTF control words: a keyword chosen by
 * the border style, the width and text distance in twentieths of a point, the line cap translated
 * by the context, and two flags.
 */
package app.rtf;

import pdf.Angles;

class BorderRtfWriter {
    static void writeBorderIfSet(ParseContext context, LineStyle border) {
        if (border.isStyled()) {
            writeBorder(context, border);
        }
    }

    static void writeBorder(ParseContext context, LineStyle border) {
        RtfWriter writer = context.getStyleStack();
        writer.writeGroupText(RtfKeywords3.getBorderKeyword(border.getStyle()));
        writer.writeNamedInt("\\brdrw", Angles.toTwentiethPoints(border.getLineWidth()));
        writer.writeNamedInt("\\brdrcf", context.translate(border.getLineCap()));
        writer.writeNamedInt("\\brsp", Angles.toTwentiethPoints(border.getDistanceFromText()));
        writer.writeFlag("\\brdrframe", border.isScaled());
        writer.writeFlag("\\brdrsh", border.isOutlined());
    }
}
