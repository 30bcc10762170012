/*
 * A grid of two rows by four slots of FontData, indexed by font index and font size as put places
 * them. copy gives a new grid with cloned row arrays, and mergeFrom fills slots from another grid
 * by a preference rule.
 */
package app.rtf;

class TableGrid {

    private FontData[][] cells = new FontData[2][];

    TableGrid() {
        for (int i = 0; i < 2; i++) {
            cells[i] = new FontData[4];
        }
    }

    TableGrid copy() {
        TableGrid dst = new TableGrid();
        for (int i = 0; i < cells.length; i++) {
            // Only the row arrays are cloned; both grids still refer to the same FontData objects.
            dst.cells[i] = (FontData[]) cells[i].clone();
        }
        return dst;
    }

    void put(FontData point) {
        int index1 = point.getFontIndex();
        int index2 = point.getFontSize();
        // A font index outside 0 to 1 or a size outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException; a later put on the same slot replaces the earlier one.
        cells[index1][index2] = point;
    }

    void mergeFrom(TableGrid source) {
        for (int index1 = 0; index1 < 2; index1++) {
            FontData[] strings1 = source.cells[index1];
            for (int index2 = 0; index2 < 4; index2++) {
                FontData info1 = strings1[index2];
                if (info1 != null) {
                    FontData info2 = cells[index1][index2];
                    // An empty slot always takes the source entry, and an embedded entry gives way
                    // to a non-embedded one; two embedded or two non-embedded entries keep this
                    // grid's.
                    if (info2 == null || info2.isEmbedded() && !info1.isEmbedded()) {
                        cells[index1][index2] = info1;
                    }
                }
            }
        }
    }

    FontData[] getRow(int index) {
        return cells[index];
    }

}
