/*
 * Writes a shading spec as RTF control words whose names the caller passes in: a pattern value, a
 * foreground colour and a background colour, each colour translated through the parse context. A
 * spec without shading writes nothing.
 */
package app.rtf;

class CellBorderWriter {
    static void applyCellBorder(ParseContext ctx, ShadingSpec spec, String patternWord, String foreColorWord, String backColorWord, String solidWord) {
        if (!spec.hasShading()) {
            return;
        }
        RtfWriter writer = ctx.getStyleStack();
        switch (spec.getStyleFlags()) {
            // Flags 0 and 65535 write no pattern. The background goes through
            // writeControlIfChanged with 0 as its last argument, and the foreground is always
            // written.
            case 0: 
            case 65535: {
                writer.writeControlIfChanged(backColorWord, ctx.translate(spec.getSecondaryColor()), 0);
                writer.writeNamedInt(foreColorWord, ctx.translate(spec.getPrimaryColor()));
                return;
            }
            case 1: {
                writer.writeNamedInt(patternWord, 10000);
                writer.writeControlIfChanged(foreColorWord, ctx.translate(spec.getPrimaryColor()), 0);
                writer.writeNamedInt(backColorWord, ctx.translate(spec.getSecondaryColor()));
                return;
            }
        }
        // Any other flag becomes a fraction. Below 1.0 it is written as a fixed-point pattern;
        // otherwise the solid word is written as group text.
        double d = StyleConverter.percentOf(spec.getStyleFlags());
        if (d < 1.0) {
            writer.writeNamedInt(patternWord, DateTimeConverter.toFixedPoint(d));
        } else {
            writer.writeGroupText(solidWord);
        }
        writer.writeNamedInt(foreColorWord, ctx.translate(spec.getPrimaryColor()));
        writer.writeNamedInt(backColorWord, ctx.translate(spec.getSecondaryColor()));
    }
}
