/*
 * Copies inherited formatting down each style's base chain, so that a style ends up holding its
 * base style's character and paragraph attributes. mergeAll walks the collection by index, and
 * mergeCell resolves a base before copying from it, with the visited map stopping repeats.
 */
package app.rtf;

import java.util.HashMap;

class ChainLinker {
	private HashMap visited = new HashMap<>();
	private StyleCollection tree;

	ChainLinker(StyleCollection tree) {
		this.tree = tree;
	}

	private void mergeCell(Style cell) {
		int baseIndex = cell.getBaseIndex();

		if(baseIndex == 4095) {
			return;
		}

		if(baseIndex == cell.getUniqueId()) {
			return;
		}

		if(isVisited(cell)) {
			return;
		}

		Style baseStyle = this.tree.getStyleOrFallback(baseIndex, 4095);
		if(baseStyle == null) {
			return;
		}

		// Marking the style before recursing ends a loop such as A based on B based on A instead
		// of recursing forever.
		this.visited.put(cell, null);
		// Resolve the base style's own chain first
		if(!isVisited(baseStyle)) {
			this.mergeCell(baseStyle);
		}

		cell.getCharacterProps().copyAttrsExcept(baseStyle.getCharacterProps(), 50);
		cell.getParagraphProps().copyAttrsExcept(baseStyle.getParagraphProps(), 1000);
		this.visited.put(cell, null);
	}

	private boolean isVisited(Style style) {
		return this.visited.containsKey(style);
	}

	void mergeAll() {
		for(int index = 0; index < this.tree.getCount(); ++index) {
			Style style = this.tree.get(index);
			this.mergeCell(style);
		}

	}
}
