package app.rtf;

/**
 * Wrapper that returns a fixed source.  */
class SourceWrapper implements Fetchable {
   private StepContext source;

   SourceWrapper(StepContext source) {
      this.source = source;
   }

   @Override
   public StepContext fetch() {
      return this.source;
   }

   @Override
   public boolean hasNext() {
      return false;
   }
}
