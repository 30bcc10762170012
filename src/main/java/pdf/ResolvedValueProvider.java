package pdf;

/**
 * A class that is used to resolve font references in documents. It checks
 * within the DataSourceBase first and uses the global configuration as a
 * fallback.
 */
public class ResolvedValueProvider extends FontFinder {
   private FontLookup resolver;

   /**
    * Constructs a resolver delegating the first search to the header provider and
    * using the global font finder as a fall back.
    */
   public ResolvedValueProvider(DataSourceBase[] headers) {
      this.resolver = new FontLookup(headers);
   }

   @Override
   FontInfo findAnyFont() {
      // Fonts from the supplied headers take precedence. FontRegistry's global finder is asked only
      // when the resolver returns null.
      FontInfo result = resolver.getDefaultFont();

      if (result == null) {
         return FontRegistry.getInstance().findAnyFont();
      }

      return result;
   }

   @Override
   FontInfo findFontByIndex(int index) {
      // Same fallback for lookups by index.
      FontInfo result = resolver.getTimesNewRomanFont(index);

      if (result == null) {
         return FontRegistry.getInstance().findFontByIndex(index);
      }

      return result;
   }

   @Override
   FontInfo findFontByName(String name, int flags) {
      // Name and flags are passed unchanged to both lookups.
      FontInfo result = resolver.getFont(name, flags);

      if (result == null) {
         return FontRegistry.getInstance().findFontByName(name, flags);
      }

      return result;
   }
}
