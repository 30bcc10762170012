/*
 * Maps an RTF control word to an action on the current NodeBuilder and returns false, taking no
 * action, for any other word. \sect clears the render flag, \par and the escaped line ends close a
 * field group, the cell words close containers, and the row words flush.
 */
package app.rtf;

import pdf.StringIndexMap;

class TokenDispatcher {
	private static final StringIndexMap CONTROL_WORDS = 
		new StringIndexMap(new String[] {"\\sect", "\\par", "\\\r", "\\\n",
		        "\\cell", "\\nestcell", "\\row", "\\nestrow"});
	private ExportContext context;

	TokenDispatcher(ExportContext currentSection) {
		context = currentSection;
	}

	private void flushSection() {
		// When the bookmarks report atTop the current run ends; otherwise the pending cells are
		// finished.
		if (context.getBookmarks().atTop()) {
			getState().endRun();
		} else {
			getState().finishCells();
		}
	}
	
	NodeBuilder getState() {
		return context.getFieldWriter();
	}

	boolean dispatch(RtfLexer word) {
		switch (CONTROL_WORDS.indexOf(word.readBufferedText())) {
		case 0:
			getState().setRenderFlag(false);
			break;
		case 1:
		case 2:
		case 3:
			getState().closeFieldGroup();
			break;
		case 4:
		case 5:
			getState().closeContainers();
			break;
		case 6:
		case 7:
			flushSection();
			break;
		default:
			return false;
		}
		return true;
	}
}
