/*
 * Maps list-format keyword strings to integer codes and back, for list type, level suffix and
 * justification. The static block fills each pair of maps from an array of alternating name and
 * code. The parse methods give a default code for an unknown name, and the format methods give an
 * empty string for an unknown code.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

class ListStyleMaps {

	private static HashMap justificationCodes = new HashMap();
	private static HashMap justificationNames = new HashMap();
	private static HashMap suffixCodes = new HashMap();
	private static HashMap suffixNames = new HashMap();
	private static HashMap listTypeCodes = new HashMap();
	private static HashMap listTypeNames = new HashMap();

	static {
		// Laid out as name, code, name, code, so putPairs reads the array two entries at a time.
		Object[] listTypes = new Object[6];
		// The boxed values 0, 1 and 2 are shared by all three tables, in the same order.
		Integer zero = Integer.valueOf(0);
		listTypes[0] = "singleLevel";
		Integer one = Integer.valueOf(1);
		listTypes[1] = zero;
		Integer two = Integer.valueOf(2);
		listTypes[2] = "multilevel";
		listTypes[3] = one;
		listTypes[4] = "hybridMultilevel";
		listTypes[5] = two;
		MapUtil.putPairs(listTypes, listTypeCodes, listTypeNames);
		Object[] suffixes = new Object[6];
		suffixes[0] = "tab";
		suffixes[1] = zero;
		suffixes[2] = "space";
		suffixes[3] = one;
		suffixes[4] = "nothing";
		suffixes[5] = two;
		MapUtil.putPairs(suffixes, suffixCodes, suffixNames);
		Object[] justifications = new Object[6];
		justifications[0] = "left";
		justifications[1] = zero;
		justifications[2] = "center";
		justifications[3] = one;
		justifications[4] = "right";
		justifications[5] = two;
		MapUtil.putPairs(justifications, justificationCodes, justificationNames);
	}

	static int parseJustification(String name) {
		// For example, "center" yields 1, and an unknown name yields 0, the same as "left".
		return ((Integer) MapUtil.lookup(justificationCodes, name, Integer.valueOf(0))).intValue();
	}

	static String formatJustification(int code) {
		return (String) MapUtil.lookup(justificationNames, Integer.valueOf(code), "");
	}

	static int parseSuffix(String name) {
		return ((Integer) MapUtil.lookup(suffixCodes, name, Integer.valueOf(0))).intValue();
	}

	static String formatSuffix(int code) {
		return (String) MapUtil.lookup(suffixNames, Integer.valueOf(code), "");
	}

	static int parseListType(String name) {
		// Unlike the other parsers, an unknown name defaults to 2, the same as "hybridMultilevel".
		return ((Integer) MapUtil.lookup(listTypeCodes, name, Integer.valueOf(2))).intValue();
	}

	static String formatListType(int code) {
		return (String) MapUtil.lookup(listTypeNames, Integer.valueOf(code), "");
	}
}
