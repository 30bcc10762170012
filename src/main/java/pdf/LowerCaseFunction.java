/*
 * Implements lower-case(): it takes the string value of the first argument and lower-cases it,
 * using a locale from the second argument if given; any further arguments are ignored.
 */
package pdf;

import java.util.List;
import java.util.Locale;

public class LowerCaseFunction extends LocaleAwareFunction {
	
	public static String toLowerCaseString(Object value, Locale locale, Navigator2 nn) {
		// With no locale, English rules apply, so the result does not depend on the JVM default
		// locale.
		return StringFunction.stringValue(value, nn).toLowerCase(locale == null ? Locale.ENGLISH : locale);
	}
	
	@Override
	public Object evaluate(CallContext context, List args) throws XPathException {
		Navigator2 nn = context.getNavigator();
		int count = args.size();
		if (count <= 0) {
			throw new XPathException("lower-case() requires at least one argument.");
		}
		Object value = args.get(0);
		Locale locale = null;
		if (count > 1) {
			locale = toLocale(args.get(1), nn);
		}
		return toLowerCaseString(value, locale, nn);
	}
}
