/*
 * One-method interface that maps an input string to an output string.
 */
package pdf;

public interface StringMapper
{
    public String transform(String input); 
}
