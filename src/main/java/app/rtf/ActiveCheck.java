/*
 * Moves a cell cursor one column per advance: left for source index 2, right for 3; the
 * constructor rejects any other index.
 */
package app.rtf;

class ActiveCheck extends CellIterator {

    private int step;

    ActiveCheck(TableFunction source) {
        super(source);
        switch (source.getIndex()) {
        case 2:
            step = -1;
            break;
        case 3:
            step = 1;
            break;
        default:
            CellIterator.throwUnknownDirection();
            break;
        }
    }

    @Override
    protected boolean advance() {
        return cursor.advanceColumn(step);
    }
}
