package app.rtf;

/**
 * A single text value with a kind and an id.
 */
class TypedValue implements Sequence, Cloneable {
   private pdf.DateTime kind;
   private String text;
   private int id;

   TypedValue(int id) {
      this.text = "";
      this.kind = pdf.DateTime.NONE;
      this.id = id;
   }

   TypedValue(int id, String value, pdf.DateTime kind) {
      this(id);
	   this.text = value;
      this.kind = kind;
   }

   void setKind(pdf.DateTime value) {
      this.kind = value;
   }

   /** Sets the text.
    * @throws IllegalArgumentException if <code>value</code> is <code>null</code>.
    */
   void setText(String value) {
      if (value == null)
         throw new IllegalArgumentException("value");

      this.text = value;
   }

   /** Always returns <code>false</code>. */
   @Override
   public boolean hasNext() {
      return false;
   }

   /** @return Returns a clone of this instance. */
   @Override
   public Sequence next() {
      return ((TypedValue) this.cloneValue());
   }

   pdf.DateTime getKind() {
      return this.kind;
   }

   String getText() {
      return this.text;
   }

   int getId() {
      return this.id;
   }

   protected Object cloneValue() {
	   try {
         return this.clone();
      }
      catch (CloneNotSupportedException ex) {
         throw new IllegalStateException(ex);
      }
   }
}
