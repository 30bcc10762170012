/*
 * Writes the colortbl group: one red, green and blue entry for each converter color from index 1
 * up, each entry ended by endStatement.
 */
package app.rtf;

import pdf.ArgbColor;

/**
 * Writes Rich Text Format color table.
 */
class ColorTableWriter {
    static void writeColorTable(ParseContext ec) {
        RtfWriter kc = ec.getStyleStack();

        kc.newline();
        kc.openControl("\\colortbl");
        // Ends an empty first entry that matches index 0, which the loop below skips.
        kc.endStatement();

        for (int i = 1; i < ec.getConverter().size(); i++) {
            ArgbColor color =
                    ec.getConverter().typeAt(i);

            kc.writeNamedInt("\\red", color.getRed());
            kc.writeNamedInt("\\green", color.getGreen());
            kc.writeNamedInt("\\blue", color.getBlue());

            kc.endStatement();
        }

        kc.closeGroup();
        kc.newline();
    }
}
