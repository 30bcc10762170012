/*
 * Converts between cell and row keywords and integer codes through one shared StringIndexMap. Each
 * parse method matches a keyword's index and falls back to a default for unknown text. Each name
 * method is the inverse and returns an empty string for unknown codes, so parseVMerge and
 * vMergeName round-trip "restart" as 1 and "continue" as 2.
 */
package app.rtf;

import pdf.StringIndexMap;

class ValueMapper {

	private static final StringIndexMap keywords = new StringIndexMap("left",
			"start", "center", "right", "end", "auto", "exact", "atLeast",
			"at-least", "continue", "restart", "top", "bottom");

	static int parseAlignment(String value) {
		int index = keywords.indexOf(value);
		switch (index) {
		case 0:
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
		case 4:
			return 2;
		}
		return 0;
	}

	static String alignmentName(int alignment) {
		switch (alignment) {
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		}
		return "";
	}

	/**
	 * The at-least rule has two spellings, camel case when the flag is set and hyphenated
	 * otherwise; parseWrapType accepts both.
	 */
	static String heightRuleName(int heightRule, boolean word2003) {
		switch (heightRule) {
		case 0:
			return word2003 ? "atLeast" : "at-least";
		case 1:
			return "exact";
		case 2:
			return "auto";
		}
		return "";
	}

	static int parseVMerge(String value) {
		int index = keywords.indexOf(value);
		switch (index) {
		case 9:
			return 2;
		case 10:
			return 1;
		}
		return 0;
	}

	static String vMergeName(int vMerge) {
		switch (vMerge) {
		case 1:
			return "restart";
		case 2:
			return "continue";
		}
		return "";
	}

	static int parseVAlign(String value) {
		int index = keywords.indexOf(value);
		switch (index) {
		case 2:
			return 1;
		case 11:
			return 0;
		case 12:
			return 2;
		}
		return 0;
	}

	static String vAlignName(int vAlign) {
		switch (vAlign) {
		case 0:
			return "top";
		case 1:
			return "center";
		case 2:
			return "bottom";
		}
		return "";
	}

	static int parseWrapType(String value) {
		int index = keywords.indexOf(value);
		switch (index) {
		case 5:
			return 2;
		case 6:
			return 1;
		case 7:
		case 8:
			return 0;
		}
		// Unknown text gives 2, the code that heightRuleName maps to "auto".
		return 2;
	}

}
