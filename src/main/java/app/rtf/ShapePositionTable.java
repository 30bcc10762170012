/*
 * Two-way lookup between the shape anchor keywords and their numeric codes: 0 is margin, 1 is
 * page, and 2 is column horizontally or paragraph vertically. For each axis, the static block
 * fills a name-to-code map and a code-to-name map from one list of pairs.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

/*
    Horizontal reference frames (shpbxmargin, shpbxpage, shpbxcolumn):

    Parameter 	Meaning
    0           Margin
    1           Page
    2           Column

    Vertical reference frames (shpbymargin, shpbypage, shpbypara):

    Parameter 	Meaning
    0           Margin
    1           Page
    2           Paragraph
*/
/// <summary>
/// SHP positions table.
/// </summary>
class ShapePositionTable
{
    private static HashMap horizontalRefByName = new HashMap();
    private static HashMap horizontalRefByCode = new HashMap();
    private static HashMap verticalRefByName = new HashMap();
    private static HashMap verticalRefByCode = new HashMap();

    static
    {
        MapUtil.putPairs(new Object[]
        {
            "\\shpbxcolumn", 2, "\\shpbxmargin", 0, "\\shpbxpage", 1
        }, horizontalRefByName, horizontalRefByCode);
        MapUtil.putPairs(new Object[]
        {
            "\\shpbymargin", 0, "\\shpbypara", 2, "\\shpbypage", 1
        }, verticalRefByName, verticalRefByCode);
    }

    static Object lookupHorizontalName(String name)
    {
        return MapUtil.getIfKeyPresent(horizontalRefByName, name);
    }

    static String horizontalNameOf(int code)
    {
        // An unmapped code, such as 5, yields the column keyword instead of null.
        return (String) MapUtil.lookup(horizontalRefByCode, code, "\\shpbxcolumn");
    }

    static Object lookupVerticalName(String name)
    {
        return MapUtil.getIfKeyPresent(verticalRefByName, name);
    }

    static String verticalNameOf(int code)
    {
        // Vertical codes not in the map fall back to the paragraph keyword.
        return (String) MapUtil.lookup(verticalRefByCode, code, "\\shpbypara");
    }
}
