/*
 * Rewrites the style code of a section's cell, page, footer and header line styles when they are
 * marked extended. The mapping depends on a flag set once at construction: true when the save
 * options are SaveFormatOptions with a non-zero mode.
 */
package app.rtf;

import pdf.ColorModels;

class SymbolFontMapper {
    SymbolFontMapper(FileFormat saveOptions) {
        SaveFormatOptions opts = ColorModels.tryCast(saveOptions, SaveFormatOptions.class);
        this.useSymbolFont = (opts != null && opts.getMode() != 0);
    }

    /**
     * With the flag set, codes 208 to 213 become 207. Without it, codes below 228 are kept, 228
     * becomes 121, 229 to 232 become 207 and 233 to 235 become 214. Every other code is unchanged.
     */
    private int mapSymbolCode(int code) {
        if (this.useSymbolFont) {
            switch (code) {
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                    return 207;
            }
        } else {
            if (code < 228) {
                return code;
            }

            switch (code) {
                case 228:
                    return 121;

                case 229:
                case 230:
                case 231:
                case 232:
                    return 207;

                case 233:
                case 234:
                case 235:
                    return 214;
            }

            return code;
        }

        return code;
    }

    private void remapChar(LineStyle info) {
        if (info.isExtended()) {
            info.setStyle(mapSymbolCode(info.getStyle()));
        }
    }

    void remapAll(SectionNode section) {
        remapChar(section.buildText().getCellStyle());
        remapChar(section.buildText().getPageStyle());
        remapChar(section.buildText().getFooterStyle());
        remapChar(section.buildText().getHeaderStyle());
    }

    private boolean useSymbolFont;
}
