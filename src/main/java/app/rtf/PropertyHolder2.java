package app.rtf;

/**
 * Holds paragraph properties together with width and height scales that default to 1. The wrapped
 * flag is true only for default holders.
 */
class PropertyHolder2 {
   /**
    * The paragraph properties stored in this holder.
    */
   private ParagraphProperties props;

   /**
    * Width scale multiplier (default 1).
    */
   private int widthScale = 1;

   /**
    * Height scale multiplier (default 1).
    */
   private int heightScale = 1;

   /**
    * True for holders created by {@link #createDefault}, false for holders
    * created by {@link #wrap} or {@link #wrapCopy}.
    */
   private boolean wrapped;

   /**
    * Private constructor.
    *
    * @param wrapped the flag returned by {@link #isWrapped}
    * @param props the paragraph properties to store
    */
   private PropertyHolder2(boolean wrapped, ParagraphProperties props)
   {
      this.wrapped = wrapped;
      this.props = props;
   }

   /**
    * Wraps a clone of the given properties.
    *
    * @param props the source paragraph properties to clone
    * @return a holder containing a clone of the given properties
    */
   static PropertyHolder2 wrap(ParagraphProperties props)
   {
      return new PropertyHolder2(false, (ParagraphProperties) props.cloneAttrs());
   }

   /**
    * Wraps a clone of the given properties, sets the line rule to 2,
    * and copies the tab stops, tabs and borders from the original.
    *
    * @param props the source paragraph properties to clone
    * @return a holder with the copied configuration
    */
   static PropertyHolder2 wrapCopy(ParagraphProperties props)
   {
      PropertyHolder2 props2 = wrap(props);
      ParagraphProperties p = props2.props;
      // The line rule is set on the clone, and then these fields are taken from the source
      // properties.
      p.setLineRule(2);
      p.setTabStops(props.getTabStops());
      p.setBorderTop(props.getBorderTop());
      p.setTabs(props.getTabs());
      p.setBorderBottom(props.getBorderBottom());
      p.setBorderLeft(props.getBorderLeft());
      p.setBorderRight(props.getBorderRight());
      return props2;
   }

   /**
    * Creates a default holder with fresh paragraph properties.
    *
    * @return a holder with fresh properties whose flag is set
    */
   static PropertyHolder2 createDefault()
   {
      // Only this factory sets the flag to true.
      return new PropertyHolder2(true, new ParagraphProperties());
   }

   /**
    * Returns the width scale.
    *
    * @return the width scale
    */
   int getWidthScale()
   {
      return widthScale;
   }

   /**
    * Sets the width scale.
    *
    * @param widthScale the width scale
    */
   void setWidthScale(int widthScale)
   {
      this.widthScale = widthScale;
   }

   /**
    * Returns the height scale.
    *
    * @return the height scale
    */
   int getHeightScale()
   {
      return heightScale;
   }

   /**
    * Sets the height scale.
    *
    * @param heightScale the height scale
    */
   void setHeightScale(int heightScale)
   {
      this.heightScale = heightScale;
   }

   /**
    * Returns the paragraph properties.
    *
    * @return the paragraph properties
    */
   ParagraphProperties getProps()
   {
      return props;
   }

   /**
    * Returns whether this holder was created by {@link #createDefault}.
    *
    * @return true for default holders
    */
   boolean isWrapped()
   {
      return wrapped;
   }
}
