/*
 * Static helpers that measure table and cell layout from border line widths, cell spacing and
 * cached cell values.
 */
package app.rtf;

class LayoutMetrics2 {
    LayoutMetrics2() {
    }

    static double computeHeight(TableElement table) {
        double maxHeight = 0.0d;
        for (int index = 0; index < table.getRows().getCount(); index++) {
            maxHeight = Math.max(table.getFirstRow().buildText().getLeftBorder().getLineWidth() + table.getFirstRow().buildText().getRightBorder().getLineWidth(), maxHeight);
        }
        // Cell spacing is added once more than the maximum cell count; for example 3 cells give 4
        // spacings.
        return maxHeight + table.getFirstRow().buildText().getCellSpacing() * (table.getMaxCells() + 1);
    }

    static int countSiblings(ElementNode node) {
        int siblings = 1;
        // Counts the node itself plus each following cell whose cache mode is 2, stopping at the
        // first other mode or at null.
        for (ElementNode parent = node.getNextCell(); parent != null && parent.getCache().getMode() == 2; parent = parent.getNextCell()) {
            siblings++;
        }
        return siblings;
    }

    static double computeWidth(ElementNode node) {
        MathProps cache = node.getCache();
        // Sums the cache's scale and width with the line widths of borders 1 and 2.
        return cache.getScale() + cache.getWidth() + cache.getFormatter().getBorderAt(1).getLineWidth() + cache.getFormatter().getBorderAt(2).getLineWidth();
    }
}
