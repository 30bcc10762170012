/*
 * Translates RTF control words for endnote placement, footnote restart, footnote numbering and
 * jexpand/jcompress into integer codes and back. Each of the seven tables is a pair of maps filled
 * once by the static block, which hands MapUtil.putPairs an array of alternating keywords and
 * Integer codes together with both maps. The ...Value methods look up by keyword and the
 * ...Keyword methods by code, all through MapUtil.getIfKeyPresent, so what an absent key yields is
 * decided there.
 */
package app.rtf;

import java.util.HashMap;
import pdf.MapUtil;

class KeywordTables
{
   static Object endnoteValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (endnoteValues, keyword);
   }
   
   /**
    * The reverse lookups take Object, but the static block stores only Integer codes, and
    * Integer.equals is false for a Long or Short of the same value, so callers must pass an
    * Integer; for example, Integer.valueOf (2) matches the code paired with \ftntj.
    */
   static String endnoteKeyword (Object value)
   {
      return (String)MapUtil.getIfKeyPresent (endnoteKeywords, value);
   }
   
   static Object autoEndnoteValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (autoEndnoteValues, keyword);
   }
   
   static String autoEndnoteKeyword (Object value)
   {
      return (String)MapUtil.getIfKeyPresent (autoEndnoteKeywords, value);
   }
   
   static Object footnoteRestartValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (footnoteRestartValues, keyword);
   }
   
   static String footnoteRestartKeyword (Object value)
   {
      return (String)MapUtil.getIfKeyPresent (footnoteRestartKeywords, value);
   }
   
   static Object autoFootnoteRestartValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (autoFootnoteRestartValues, keyword);
   }
   
   static String autoFootnoteRestartKeyword (Object value)
   {
      return (String)MapUtil.getIfKeyPresent (autoFootnoteRestartKeywords, value);
   }
   
   static Object numberingValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (numberingValues, keyword);
   }
   
   static String numberingKeyword (Object value)
   {
      return (String)MapUtil.getIfKeyPresent (numberingKeywords, value);
   }
   
   static Object autoNumberingValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (autoNumberingValues, keyword);
   }
   
   static String autoNumberingKeyword (Object value)
   {
      return (String)MapUtil.getIfKeyPresent (autoNumberingKeywords, value);
   }
   
   static Object jexpandValue (String keyword)
   {
      return MapUtil.getIfKeyPresent (jexpandValues, keyword);
   }
   
   /**
    * Takes a primitive int and boxes it with Integer.valueOf so it matches the Integer codes;
    * passing 1 looks up the code paired with \jcompress.
    */
   static String jexpandKeyword (int value)
   {
      return (String)MapUtil.getIfKeyPresent (jexpandKeywords, Integer.valueOf (value));
   }
   /**
    * Each table is a keyword-to-code map followed by its code-to-keyword map. These initializers
    * must stay above the static block, because static initialization runs in textual order and the
    * block fills these fields.
    */
   private static HashMap endnoteValues = new HashMap ();
   private static HashMap endnoteKeywords = new HashMap ();
   private static HashMap autoEndnoteValues = new HashMap ();
   private static HashMap autoEndnoteKeywords = new HashMap ();
   private static HashMap footnoteRestartValues = new HashMap ();
   private static HashMap footnoteRestartKeywords = new HashMap ();
   private static HashMap autoFootnoteRestartValues = new HashMap ();
   private static HashMap autoFootnoteRestartKeywords = new HashMap ();
   private static HashMap numberingValues = new HashMap ();
   private static HashMap numberingKeywords = new HashMap ();
   private static HashMap autoNumberingValues = new HashMap ();
   private static HashMap autoNumberingKeywords = new HashMap ();
   private static HashMap jexpandValues = new HashMap ();
   private static HashMap jexpandKeywords = new HashMap ();
   
   static
   {
        // Within each array the codes are distinct, so each code is paired with one keyword. The
        // Java literal \\ gives a single backslash, as in the RTF control word.
        MapUtil.putPairs (new Object[] { "\\endnotes", Integer.valueOf (0), "\\enddoc", Integer.valueOf (3), "\\ftntj", Integer.valueOf (2), "\\ftnbj", Integer.valueOf (1) }, endnoteValues, endnoteKeywords);
        MapUtil.putPairs (new Object[] { "\\aendnotes", Integer.valueOf (0), "\\aenddoc", Integer.valueOf (3), "\\aftntj", Integer.valueOf (2), "\\aftnbj", Integer.valueOf (1) }, autoEndnoteValues, autoEndnoteKeywords);
        MapUtil.putPairs (new Object[] { "\\ftnrstpg", Integer.valueOf (2), "\\ftnrestart", Integer.valueOf (1), "\\ftnrstcont", Integer.valueOf (0) }, footnoteRestartValues, footnoteRestartKeywords);
        // Unlike the plain restart table, the auto table has no counterpart to \ftnrstpg, so code
        // 2 carries no keyword here. The other auto tables repeat their plain ones with an extra a
        // after the backslash, e.g. \aenddoc and \enddoc are both 3.
        MapUtil.putPairs (new Object[] { "\\aftnrestart", Integer.valueOf (1), "\\aftnrstcont", Integer.valueOf (0) }, autoFootnoteRestartValues, autoFootnoteRestartKeywords);
        // The numbering codes are not contiguous: no keyword in this array carries 5 to 8, 12, 13,
        // 15 or 19 to 23.
        MapUtil.putPairs (new Object[] { "\\ftnnar", Integer.valueOf (0), "\\ftnnruc", Integer.valueOf (1), "\\ftnnrlc", Integer.valueOf (2), "\\ftnnauc", Integer.valueOf (3), "\\ftnnalc", Integer.valueOf (4), "\\ftnnchi", Integer.valueOf (9), "\\ftnnchosung", Integer.valueOf (25), "\\ftnncnum", Integer.valueOf (18), "\\ftnndbnum", Integer.valueOf (10), "\\ftnndbnumd", Integer.valueOf (11), "\\ftnndbnumt", Integer.valueOf (16), "\\ftnndbnumk", Integer.valueOf (17), "\\ftnndbar", Integer.valueOf (14), "\\ftnnganada", Integer.valueOf (24), "\\ftnngbnum", Integer.valueOf (26), "\\ftnngbnumd", Integer.valueOf (27), "\\ftnngbnuml", Integer.valueOf (28), "\\ftnngbnumk", Integer.valueOf (29), "\\ftnnzodiac", Integer.valueOf (30), "\\ftnnzodiacd", Integer.valueOf (31), "\\ftnnzodiacl", Integer.valueOf (32) }, numberingValues, numberingKeywords);
        MapUtil.putPairs (new Object[] { "\\aftnnar", Integer.valueOf (0), "\\aftnnruc", Integer.valueOf (1), "\\aftnnrlc", Integer.valueOf (2), "\\aftnnauc", Integer.valueOf (3), "\\aftnnalc", Integer.valueOf (4), "\\aftnnchi", Integer.valueOf (9), "\\aftnnchosung", Integer.valueOf (25), "\\aftnncnum", Integer.valueOf (18), "\\aftnndbnum", Integer.valueOf (10), "\\aftnndbnumd", Integer.valueOf (11), "\\aftnndbnumt", Integer.valueOf (16), "\\aftnndbnumk", Integer.valueOf (17), "\\aftnndbar", Integer.valueOf (14), "\\aftnnganada", Integer.valueOf (24), "\\aftnngbnum", Integer.valueOf (26), "\\aftnngbnumd", Integer.valueOf (27), "\\aftnngbnuml", Integer.valueOf (28), "\\aftnngbnumk", Integer.valueOf (29), "\\aftnnzodiac", Integer.valueOf (30), "\\aftnnzodiacd", Integer.valueOf (31), "\\aftnnzodiacl", Integer.valueOf (32) }, autoNumberingValues, autoNumberingKeywords);
        MapUtil.putPairs (new Object[] { "\\jexpand", Integer.valueOf (0), "\\jcompress", Integer.valueOf (1) }, jexpandValues, jexpandKeywords);
        }
   }
