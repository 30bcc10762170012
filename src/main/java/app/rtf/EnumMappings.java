/*
 * Converts between names and int codes for three small enums: alignment, tab leader and numbering
 * style. The static block fills each pair of maps once at class load, passing putPairs alternating
 * name and code entries together with the forward and reverse map. Name lookups fall back to a
 * default code and code lookups to the empty string when the key is absent.
 */
package app.rtf;

import java.util.HashMap;

class EnumMappings
{
   private static HashMap alignToCode = new HashMap();
   private static HashMap codeToAlign = new HashMap();
   private static HashMap tabLeaderToCode = new HashMap();
   private static HashMap codeToTabLeader = new HashMap();
   private static HashMap numberingToCode = new HashMap();
   private static HashMap codeToNumbering = new HashMap();

   /**
    * An unknown name gives 0, the same code as "left".
    */
   static int alignCode( String align )
   {
      return ((Integer)pdf.MapUtil.lookup(alignToCode, align, Integer.valueOf(0))).intValue();
   }

   static String alignName( int code )
   {
      return (String)pdf.MapUtil.lookup(codeToAlign, Integer.valueOf(code), "");
   }

   /**
    * An unknown name gives 0, the code of "Tab".
    */
   static int tabLeaderCode( String leader )
   {
      return ((Integer)pdf.MapUtil.lookup(tabLeaderToCode, leader, Integer.valueOf(0))).intValue();
   }

   static String tabLeaderName( int code )
   {
      return (String)pdf.MapUtil.lookup(codeToTabLeader, Integer.valueOf(code), "");
   }

   /**
    * Unlike the other two, an unknown name here gives 2, the code of "HybridMultilevel".
    */
   static int numberingCode( String numbering )
   {
      return ((Integer)pdf.MapUtil.lookup(numberingToCode, numbering, Integer.valueOf(2))).intValue();
   }

   static String numberingName( int code )
   {
      return (String)pdf.MapUtil.lookup(codeToNumbering, Integer.valueOf(code), "");
   }

   static 
   {
      pdf.MapUtil.putPairs(new Object[] {
         "SingleLevel", Integer.valueOf(0), "Multilevel", Integer.valueOf(1), "HybridMultilevel", Integer.valueOf(2)
      }, numberingToCode, codeToNumbering);
      pdf.MapUtil.putPairs(new Object[] {
         "Tab", Integer.valueOf(0), "Space", Integer.valueOf(1), "Nothing", Integer.valueOf(2)
      }, tabLeaderToCode, codeToTabLeader);
      pdf.MapUtil.putPairs(new Object[] {
         "left", Integer.valueOf(0), "center", Integer.valueOf(1), "right", Integer.valueOf(2)
      }, alignToCode, codeToAlign);
   }
}
