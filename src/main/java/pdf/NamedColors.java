/*
 * Looks up ArgbColor constants by color name through a static table built once when the class
 * loads. getColor first rewrites the aliases aqua and fuchsia, then queries the table and returns
 * TransparentBlack for any name the table lacks. The table is private and written only by the
 * static initializer, so after loading getColor only reads it.
 */
package pdf;

import java.util.HashMap;
import java.util.Map;

public class NamedColors
{
    /**
     * Created by CaseInsensitiveMaps.caseInsensitiveMap(). getColor checks case itself only for
     * the two aliases and leaves all other matching to this map. Keys are the spellings callers
     * use, not the constant names: the key "Firebrick" holds ArgbColor.FireBrick.
     */
    private static Map namedColors =
        CaseInsensitiveMaps.caseInsensitiveMap();

    /**
     * Runs once at class initialization, before any getColor call can read namedColors, so the
     * first lookup already sees the full table. Only the listed spellings exist: there is "Gray"
     * but no "Grey", so getColor("Grey") gets TransparentBlack.
     */
    static
    {
        // Names at even indexes, colors at the odd index after each. The array length must stay
        // even so every name keeps its color. "Aqua" and "Fuchsia" are absent from the table
        // because getColor maps them to cyan and magenta before the lookup. The medium shades are
        // keyed both by a "Med" prefix and by their full names, so "MedBlue" and "MediumBlue" both
        // find ArgbColor.MediumBlue.
        Object pairs[] =
            new Object[]
                {
                "AliceBlue", ArgbColor.AliceBlue,
                "AntiqueWhite", ArgbColor.AntiqueWhite,
                "Aquamarine", ArgbColor.Aquamarine,
                "Azure", ArgbColor.Azure,
                "Beige", ArgbColor.Beige,
                "Bisque", ArgbColor.Bisque,
                "Black", ArgbColor.Black,
                "BlanchedAlmond", ArgbColor.BlanchedAlmond,
                "Blue", ArgbColor.Blue,
                "BlueViolet", ArgbColor.BlueViolet,
                "Brown", ArgbColor.Brown,
                "BurlyWood", ArgbColor.BurlyWood,
                "CadetBlue", ArgbColor.CadetBlue,
                "Chartreuse", ArgbColor.Chartreuse,
                "Chocolate", ArgbColor.Chocolate,
                "Coral", ArgbColor.Coral,
                "CornflowerBlue", ArgbColor.CornflowerBlue,
                "Cornsilk", ArgbColor.Cornsilk,
                "Crimson", ArgbColor.Crimson,
                "Cyan", ArgbColor.Cyan,
                "DeepPink", ArgbColor.DeepPink,
                "DeepSkyBlue", ArgbColor.DeepSkyBlue,
                "DimGray", ArgbColor.DimGray,
                "DarkBlue", ArgbColor.DarkBlue,
                "DarkCyan", ArgbColor.DarkCyan,
                "DarkGoldenrod", ArgbColor.DarkGoldenrod,
                "DarkGray", ArgbColor.DarkGray,
                "DarkGreen", ArgbColor.DarkGreen,
                "DarkKhaki", ArgbColor.DarkKhaki,
                "DarkMagenta", ArgbColor.DarkMagenta,
                "DarkOliveGreen", ArgbColor.DarkOliveGreen,
                "DarkOrange", ArgbColor.DarkOrange,
                "DarkOrchid", ArgbColor.DarkOrchid,
                "DarkRed", ArgbColor.DarkRed,
                "DarkSalmon", ArgbColor.DarkSalmon,
                "DarkSeaGreen", ArgbColor.DarkSeaGreen,
                "DarkSlateBlue", ArgbColor.DarkSlateBlue,
                "DarkSlateGray", ArgbColor.DarkSlateGray,
                "DarkTurquoise", ArgbColor.DarkTurquoise,
                "DarkViolet", ArgbColor.DarkViolet,
                "DodgerBlue", ArgbColor.DodgerBlue,
                "Firebrick", ArgbColor.FireBrick,
                "FloralWhite", ArgbColor.FloralWhite,
                "ForestGreen", ArgbColor.ForestGreen,
                "Gainsboro", ArgbColor.Gainsboro,
                "GhostWhite", ArgbColor.GhostWhite,
                "Gold", ArgbColor.Gold,
                "Goldenrod", ArgbColor.Goldenrod,
                "Gray", ArgbColor.Gray,
                "Green", ArgbColor.Green,
                "GreenYellow", ArgbColor.GreenYellow,
                "Honeydew", ArgbColor.Honeydew,
                "HotPink", ArgbColor.HotPink,
                "IndianRed", ArgbColor.IndianRed,
                "Indigo", ArgbColor.Indigo,
                "Ivory", ArgbColor.Ivory,
                "Khaki", ArgbColor.Khaki,
                "Lavender", ArgbColor.Lavender,
                "LavenderBlush", ArgbColor.LavenderBlush,
                "LawnGreen", ArgbColor.LawnGreen,
                "LemonChiffon", ArgbColor.LemonChiffon,
                "Lime", ArgbColor.Lime,
                "LimeGreen", ArgbColor.LimeGreen,
                "Linen", ArgbColor.Linen,
                "LightBlue", ArgbColor.LightBlue,
                "LightCoral", ArgbColor.LightCoral,
                "LightCyan", ArgbColor.LightCyan,
                "LightGoldenrodYellow", ArgbColor.LightGoldenrodYellow,
                "LightGray", ArgbColor.LightGray,
                "LightGreen", ArgbColor.LightGreen,
                "LightPink", ArgbColor.LightPink,
                "LightSalmon", ArgbColor.LightSalmon,
                "LightSeaGreen", ArgbColor.LightSeaGreen,
                "LightSkyBlue", ArgbColor.LightSkyBlue,
                "LightSlateGray", ArgbColor.LightSlateGray,
                "LightSteelBlue", ArgbColor.LightSteelBlue,
                "LightYellow", ArgbColor.LightYellow,
                "Magenta", ArgbColor.Magenta,
                "Maroon", ArgbColor.Maroon,
                "MedAquamarine", ArgbColor.MediumAquamarine,
                "MediumAquamarine", ArgbColor.MediumAquamarine,
                "MedBlue", ArgbColor.MediumBlue,
                "MediumBlue", ArgbColor.MediumBlue,
                "MedOrchid", ArgbColor.MediumOrchid,
                "MediumOrchid", ArgbColor.MediumOrchid,
                "MedPurple", ArgbColor.MediumPurple,
                "MediumPurple", ArgbColor.MediumPurple,
                "MedSeaGreen", ArgbColor.MediumSeaGreen,
                "MediumSeaGreen", ArgbColor.MediumSeaGreen,
                "MedSlateBlue", ArgbColor.MediumSlateBlue,
                "MediumSlateBlue", ArgbColor.MediumSlateBlue,
                "MedSpringGreen", ArgbColor.MediumSpringGreen,
                "MediumSpringGreen", ArgbColor.MediumSpringGreen,
                "MedTurquoise", ArgbColor.MediumTurquoise,
                "MediumTurquoise", ArgbColor.MediumTurquoise,
                "MedVioletRed", ArgbColor.MediumVioletRed,
                "MediumVioletRed", ArgbColor.MediumVioletRed,
                "MidnightBlue", ArgbColor.MidnightBlue,
                "MintCream", ArgbColor.MintCream,
                "MistyRose", ArgbColor.MistyRose,
                "Moccasin", ArgbColor.Moccasin,
                "NavajoWhite", ArgbColor.NavajoWhite,
                "Navy", ArgbColor.Navy,
                "OldLace", ArgbColor.OldLace,
                "Olive", ArgbColor.Olive,
                "OliveDrab", ArgbColor.OliveDrab,
                "Orange", ArgbColor.Orange,
                "OrangeRed", ArgbColor.OrangeRed,
                "Orchid", ArgbColor.Orchid,
                "PaleGoldenrod", ArgbColor.PaleGoldenrod,
                "PaleGreen", ArgbColor.PaleGreen,
                "PaleTurquoise", ArgbColor.PaleTurquoise,
                "PaleVioletRed", ArgbColor.PaleVioletRed,
                "PapayaWhip", ArgbColor.PapayaWhip,
                "PeachPuff", ArgbColor.PeachPuff,
                "Peru", ArgbColor.Peru,
                "Pink", ArgbColor.Pink,
                "Plum", ArgbColor.Plum,
                "PowderBlue", ArgbColor.PowderBlue,
                "Purple", ArgbColor.Purple,
                "Red", ArgbColor.Red,
                "RosyBrown", ArgbColor.RosyBrown,
                "RoyalBlue", ArgbColor.RoyalBlue,
                "SaddleBrown", ArgbColor.SaddleBrown,
                "Salmon", ArgbColor.Salmon,
                "SandyBrown", ArgbColor.SandyBrown,
                "SeaGreen", ArgbColor.SeaGreen,
                "SeaShell", ArgbColor.SeaShell,
                "Sienna", ArgbColor.Sienna,
                "Silver", ArgbColor.Silver,
                "SkyBlue", ArgbColor.SkyBlue,
                "SlateBlue", ArgbColor.SlateBlue,
                "SlateGray", ArgbColor.SlateGray,
                "Snow", ArgbColor.Snow,
                "SpringGreen", ArgbColor.SpringGreen,
                "SteelBlue", ArgbColor.SteelBlue,
                "Tan", ArgbColor.Tan,
                "Teal", ArgbColor.Teal,
                "Thistle", ArgbColor.Thistle,
                "Tomato", ArgbColor.Tomato,
                "Turquoise", ArgbColor.Turquoise,
                "Violet", ArgbColor.Violet,
                "Wheat", ArgbColor.Wheat,
                "White", ArgbColor.White,
                "WhiteSmoke", ArgbColor.WhiteSmoke,
                "Yellow", ArgbColor.Yellow,
                "YellowGreen", ArgbColor.YellowGreen,
                };

        // MapUtil.putPairs receives the array, the target map and a new HashMap. This class keeps
        // no reference to that HashMap, so only namedColors holds the result here.
        MapUtil.putPairs(
            pairs,
            namedColors, new HashMap());
    }

    /**
     * Returns the color for a name. For example, "AQUA" becomes "cyan" and returns ArgbColor.Cyan,
     * "Navy" returns ArgbColor.Navy, and "Bluish" returns TransparentBlack. No table entry stores
     * TransparentBlack, so getting that constant back marks a name that was not found.
     */
    public static ArgbColor getColor(String color)
    {
        // The alias check must come before the lookup. The table has no aqua or fuchsia key, so
        // without this step both names would fall through to TransparentBlack.
        if (StringUtil.equalsIgnoreCase(color, "aqua"))
        {
            // The lowercase "cyan" reaches the "Cyan" entry only because the lookup ignores case.
            // A misspelling here would turn every aqua into TransparentBlack.
            color = "cyan";
        }
        else if (StringUtil.equalsIgnoreCase(color, "fuchsia"))
        {
            // An else-if is enough because one name can match at most one alias. The rewritten
            // value is not checked again, so "cyan" and "magenta" themselves pass straight to the
            // lookup.
            color = "magenta";
        }

        // Any name missing from the table, including a misspelling,
        // returns TransparentBlack instead of null. Callers can use the result without a null
        // check.
        return
            (ArgbColor)MapUtil.lookup(
                namedColors, color, ArgbColor.TransparentBlack);
    }

}
