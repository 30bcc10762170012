package pdf;

import java.util.List;

/// <summary>
/// Implements the core normalize-space function.
/// </summary>
public class NormalizeSpaceFunction implements Function {
    /// <summary>
    /// Normalizes the space in the given object context.
    /// </summary>
    /// <param name="obj">The source object.</param>
    /// <param name="navigator2">The navigation provider.</param>
    /// <returns>The string with the spaces normalized.</returns>
    public static String normalizeSpace(Object obj, Navigator2 navigator2)
    {
        // Collapses each whitespace run into one space and drops leading and trailing whitespace.
        // For example, "  a \t b  " becomes "a b".
        String s = StringFunction.stringValue(obj, navigator2);
        char chars[] = s.toCharArray();
        // flag means a non-space char has been written, so leading whitespace produces no space.
        boolean flag = false;
        int i = 0;
        int j = 0;
        int length = 0;
        do{
            if(j >= chars.length)
                break;
            if(isWhitespace(chars[j]))
            {
                // Works in place: the write index i never passes the read index j. An empty string
                // gives "".
                if(flag)
                    chars[i++] = ' ';
                do
                    j++;
                while(j < chars.length && isWhitespace(chars[j]));
                flag = false;
            } else
            {
                flag = true;
                chars[i++] = chars[j++];
                // Trailing whitespace is not part of the result.
                length = i;
                continue;
            }
        } while(true);
        return new String(chars, 0, length);
    }

    private static boolean isWhitespace(char c)
    {
        // Only space, newline, carriage return and tab count as whitespace.
        return c == ' ' || c == '\n' || c == '\r' || c == '\t';
    }

    /// <summary>
    /// Resolves the normalize-space function.
    /// </summary>
    /// <param name="callcontext">The current context.</param>
    /// <param name="list">The arguments to the function.</param>
    /// <returns>The normalized string for the context.</returns>
    /// <exception cref="FunctionCallException"><paramref name="list"/> contains more than one argument.</exception>
    @Override
    public Object evaluate(CallContext callcontext, List list) throws FunctionCallException {
        Object obj;
        // With no arguments the context node is used, and more than one argument is rejected.
        if(list.size() == 0)
            obj = callcontext.getNodeSet();
        else
        if(list.size() == 1)
            obj = list.get(0);
        else
            throw new FunctionCallException("normalize-space() cannot have more than one argument");
        return normalizeSpace(obj, callcontext.getNavigator());
    }
}
