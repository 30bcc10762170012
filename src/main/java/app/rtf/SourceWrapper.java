/*
 * A Fetchable that returns the range given at construction on every fetch and always reports that
 * nothing follows.
 */
package app.rtf;

/**
 * Wrapper that returns a fixed source.  */
class SourceWrapper implements Fetchable {
   private PositionRange source;

   SourceWrapper(PositionRange source) {
      this.source = source;
   }

   @Override
   public PositionRange fetch() {
      return this.source;
   }

   @Override
   public boolean hasNext() {
      return false;
   }
}
