/*
 * Writes the RTF cell-definition controls for one table cell element. writeCell walks the cell's
 * attribute map once. Width, merge, text flow, vertical alignment, padding and wrap controls go
 * out as each key is met, while the six border values and the shading are only collected. After
 * the loop those go out in a fixed order, each falling back to the default the cell itself stores
 * under the same key. Every write goes through the RtfWriter that the row context returns from
 * getStyleStack.
 */
package app.rtf;

import pdf.CharMap;

class CellWriter2 {
    private ParseContext row;

    CellWriter2(ParseContext row) {
        this.row = row;
    }

    /**
     * Each key expects one value type (Integer, Boolean, MeasureValue, LineStyle or ShadingSpec),
     * and the casts fail on any other; keys not listed are skipped.
     */
    void writeCell(ElementNode cell) {
        CharMap props = cell.getAttributes();
        LineStyle left = null;
        LineStyle right = null;
        LineStyle top = null;
        LineStyle bottom = null;
        LineStyle left2 = null;
        LineStyle right2 = null;
        ShadingSpec shading = null;
        
        for (int i = 0; i < props.size(); ++i) {
            int key = props.keyAt(i);
            Object value = props.getValueAt(i);
            switch (key) {
                case 3020: {
                    this.getWriter().writeBorder("\\clwWidth", "\\clftsWidth", (MeasureValue)value);
                    break;
                }
                case 3030: {
                    this.writeVerticalMerge((Integer)value);
                    break;
                }
                case 3040: {
                    this.writeHorizontalMerge((Integer)value);
                    break;
                }
                case 3050: {
                    this.getWriter().writeGroupText(CellFormatMaps.getTextFlowName((Integer)value));
                    break;
                }
                case 3060: {
                    this.getWriter().writeGroupText(CellFormatMaps.getVAlignName((Integer)value));
                    break;
                }
                case 3070: {
                    // Each padding value is followed by its unit control ending in 3, which the
                    // RTF standard defines as twips, so a left padding of 108 writes \clpadl with
                    // 108 and then \clpadfl3.
                    this.getWriter().writeNamedInt("\\clpadl", ((Integer)value).intValue());
                    this.getWriter().writeGroupText("\\clpadfl3");
                    break;
                }
                case 3080: {
                    this.getWriter().writeNamedInt("\\clpadb", ((Integer)value).intValue());
                    this.getWriter().writeGroupText("\\clpadfb3");
                    break;
                }
                case 3090: {
                    this.getWriter().writeNamedInt("\\clpadt", ((Integer)value).intValue());
                    this.getWriter().writeGroupText("\\clpadft3");
                    break;
                }
                case 3100: {
                    this.getWriter().writeNamedInt("\\clpadr", ((Integer)value).intValue());
                    this.getWriter().writeGroupText("\\clpadfr3");
                    break;
                }
                case 3110: {
                    top = (LineStyle)value;
                    break;
                }
                case 3120: {
                    left = (LineStyle)value;
                    break;
                }
                case 3130: {
                    bottom = (LineStyle)value;
                    break;
                }
                case 3140: {
                    right = (LineStyle)value;
                    break;
                }
                case 3150: {
                    right2 = (LineStyle)value;
                    break;
                }
                case 3160: {
                    left2 = (LineStyle)value;
                    break;
                }
                case 3170: {
                    shading = (ShadingSpec)value;
                    break;
                }
                case 3180: {
                    // The stored value is negated before it reaches writeFlag, so true here is
                    // passed as false for \clNoWrap.
                    this.getWriter().writeFlag("\\clNoWrap", !((Boolean)value).booleanValue());
                    break;
                }
                case 3190: {
                    this.getWriter().writeFlag("\\clFitText", (Boolean)value);
                    break;
                }
            }
        }
        
        // Borders go out after all other cell controls, in the order left, right, top, bottom and
        // then the two diagonals, whatever order the map held them in; the cell doubles as the
        // defaults store.
        this.writeBorder(left, cell, 3120, "\\clbrdrl");
        this.writeBorder(right, cell, 3140, "\\clbrdrr");
        this.writeBorder(top, cell, 3110, "\\clbrdrt");
        this.writeBorder(bottom, cell, 3130, "\\clbrdrb");
        this.writeBorder(left2, cell, 3160, "\\cldgll");
        this.writeBorder(right2, cell, 3150, "\\cldglu");
        this.writeShading(shading, cell);
    }

    private RtfWriter getWriter() {
        return this.row.getStyleStack();
    }

    /**
     * Value 1 marks the first cell of a horizontally merged range and 2 a cell merged into the one
     * before it; any other value writes nothing.
     */
    private void writeHorizontalMerge(int mergeType) {
        switch (mergeType) {
            case 1: {
                this.getWriter().writeGroupText("\\clmgf");
                break;
            }
            case 2: {
                this.getWriter().writeGroupText("\\clmrg");
            }
        }
    }

    /**
     * A missing border, or one for which hasParent is true, is replaced by the default stored
     * under defaultKey. The control word goes out only when the border is styled or the document
     * part's isFlagM is false; in the second case an unstyled border is written as \brdrnone, and
     * with the flag set an unstyled border writes nothing.
     */
    private void writeBorder(LineStyle border, IndexedStore5 defaults, int defaultKey, String rtfControl) {
        if (border == null || border.hasParent()) {
            border = (LineStyle)defaults.fetch(defaultKey);
        }
        if (border.isStyled() || !this.row.getDocumentPart().isFlagM()) {
            this.getWriter().writeGroupText(rtfControl);
            if (border.isStyled()) {
                BorderRtfWriter.writeBorder(this.row, border);
            } else {
                this.getWriter().writeGroupText("\\brdrnone");
            }
        }
    }

    /**
     * Shading that is absent or reports no shading is replaced by the default under key 3170, and
     * is written only when that result has shading; the pattern name comes from its style flags.
     */
    private void writeShading(ShadingSpec shading, IndexedStore5 defaults) {
        if (shading == null || !shading.hasShading()) {
            shading = (ShadingSpec)defaults.fetch(3170);
        }
        if (shading.hasShading()) {
            CellBorderWriter.applyCellBorder(this.row, shading, "\\clshdng", "\\clcbpat", "\\clcfpat", CellFormatMaps.getShadingName(shading.getStyleFlags()));
        }
    }

    /**
     * Same scheme as the horizontal merge: 1 starts a vertical merge, 2 continues it and any other
     * value writes nothing.
     */
    private void writeVerticalMerge(int mergeType) {
        switch (mergeType) {
            case 1: {
                this.getWriter().writeGroupText("\\clvmgf");
                break;
            }
            case 2: {
                this.getWriter().writeGroupText("\\clvmrg");
            }
        }
    }
}
