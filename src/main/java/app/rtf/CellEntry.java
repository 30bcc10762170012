/*
 * Holds a table cell element, its index and a span counted once at construction by
 * LayoutMetrics2.countSiblings; the no-argument constructor leaves these null or zero.
 */
package app.rtf;

final class CellEntry
{
	public CellEntry(){

	}

	CellEntry(ElementNode cell, int index){
		this.cell = cell;
		span = LayoutMetrics2.countSiblings(cell);
		this.index = index;
	}

	int getSpan(){
		return span;
	}

	int getIndex(){
		return index;
	}

	ElementNode getCell(){
		return cell;
	}

    private ElementNode cell;
    private int span;
    private int index;
}
