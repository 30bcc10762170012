/*
 * Implements XPath substring() over code points: positions are 1-based and rounded through
 * NumberConverter, the range is clamped to the string, and a surrogate pair counts as one
 * character.
 */
package pdf;

import java.util.List;

public class SubstringFunction implements Function {
	// A surrogate pair counts as a single character
	private static String substringByCodePoints(String string, int start, int end) {
		// Walks the first end code points and keeps those from start on; a high surrogate
		// (0xD800–0xDBFF) brings its low surrogate along, so index advances two chars for that
		// code point.
		StringBuffer sb = new StringBuffer(string.length());

		int index = 0;
		for (int i = 0; i < end; i++) {
			char ch = string.charAt(index);
			if (i >= start) {
				sb.append(ch);
			}

			if (ch >= 0xd800 && ch <= 0xdbff) {
				index++;
				if (i >= start) {
					sb.append(string.charAt(index));
				}
			}
			
			index++;
		}
		
		return sb.toString();
	}

	@Override
	public Object evaluate(CallContext context, List args) throws XPathException {
		int argCount = args.size();

		if ((argCount < 2) || (argCount > 3)) {
			throw new XPathException("substring() requires two or three arguments.");
		}

		Navigator2 navigator = context.getNavigator();

		String source = StringFunction.stringValue(args.get(0), navigator);
		if (source == null) {
			return "";
		}

		// length counts code points; it differs from source.length() only when surrogate pairs are
		// present, which decides the path taken at the end.
		int length = StringLengthFunction.stringLength(args.get(0), navigator).intValue();
		
		if (length == 0) {
			return "";
		}

		// Determine start
		Double start = NumberFunction.toDouble(args.get(1), navigator);
		
		if (start.isNaN()) {
			return "";
		}
		
		// Converts the 1-based position to a 0-based index, so substring("abc", 2) starts at index
		// 1.
		int startIndex = NumberConverter.toInteger(start, navigator).intValue() - 1;
		
		int count = length;

		// Determine length
		if (argCount == 3) {
			Double countDouble = NumberFunction.toDouble(args.get(2), navigator);
			if (countDouble.isNaN()) {
				// Three-argument count is NaN
				count = 0;
			} else {
				count = NumberConverter.toInteger(countDouble, navigator).intValue();
			}
		}

		if (count < 0) {
			return "";
		}

		int endIndex = startIndex + count;
		// With two arguments the result runs to the end of the string, and count has no effect.
		if (argCount == 2) {
			endIndex = length;
		}

		// Handle invalid indices and adjust positions
		if (startIndex < 0) {
			startIndex = 0;
		} else if (startIndex > length) {
			return "";
		}

		if (endIndex > length) {
			endIndex = length;
		} else if (endIndex < startIndex) {
			return "";
		}

		// Deal with BMP characters
		if (length == source.length()) {
			return source.substring(startIndex, endIndex);
		} else {
			// Handle strings with astral plane characters
			return substringByCodePoints(source, startIndex, endIndex);
		}
	}
}
