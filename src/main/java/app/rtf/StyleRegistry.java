package app.rtf;

import java.util.HashMap;

/**
 * Holds the named style presets and the registered custom styles for the
 * RTF writer.
 */
class StyleRegistry {
   /**
    * The normal style preset.
    */
   StyleSettings normalStyle;

   /**
    * The bold style preset.
    */
   StyleSettings boldStyle;

   /**
    * The hidden style preset.
    */
   StyleSettings hiddenStyle;

   /**
    * Map of registered styles.
    */
   private HashMap styles = new HashMap();

   /**
    * Returns the registered styles map.
    *
    * @return the styles map
    */
   HashMap getStyles()
   {
      // The live map is returned, so entries a caller adds or removes change the registry itself.
      return styles;
   }

}
