package pdf;

/**
 * Column letters, base26 to be more specific
 */
public class ColumnLetters
{
    /** Converts column letters to 0-based index 
     * Ex. A => 0; B => 1; C => 2; ... Z => 25; AA => 26; AB => 27 etc.
     * @param letters the column letters, in any case
     * @return the 0-based column index
     */
    public static int indexFromLetters(String letters)
    {
        // Two-letter example: "AB" gives B as 1 plus A as (0 + 1) * 26 = 26, for 27. The +1
        // applies to every letter except the rightmost one.
        int result = 0; int shift = 1;
        for (int i = 0; i < letters.length(); i++)
        {
            int pos = letters.length() - i - 1;
            int shift2 = (i > 0) ? 1 : 0;
            char ch = Character.toUpperCase(letters.charAt(pos));                        
            result += (((int)ch - (int)'A') + shift2) * shift;
            shift *= 26;
        }
        return result;
    }
    
    public static String lettersFromIndex(int colnum)
    {        
        StringBuilder sb = new StringBuilder();
        if (colnum < 26)
        {
            char ch = (char)((int)'A' + colnum);
            sb.append(ch);
        }
        else
        {
            do
            {
                // Example 27: 27 % 26 gives 'B', 27 / 26 - 1 = 0, and then 0 gives 'A', so the
                // result is "AB".
                char ch = (char)((colnum % 26) + (int)'A');
                sb.append(ch);
                colnum = colnum / 26 - 1;
            }
            while (colnum >= 0);
        }
        // Letters are produced least significant first, so the string is reversed.
        return reverse(sb.toString());
    }
    
    private static String reverse(String str)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = str.length() - 1; i >=0; i--)
            sb.append(str.charAt(i));

        return sb.toString();    
    }
}
