package app.rtf;

// Turns tabs and vertical tabs in text nodes into spaces (unless kept) and drops form feeds and shift-outs.
class WhitespaceNormalizer implements Combiner {
   private boolean stripTabs;
   private boolean keepVerticalTabs;

   WhitespaceNormalizer(boolean tab, boolean vt) {
      this.stripTabs = tab;
      this.keepVerticalTabs = vt;
   }

   @Override
   public Attribute2 combine(Attribute2 previous, Attribute2 node, boolean flag) {
      if (!(node instanceof RunContainer) || !((RunContainer)node).needsFont()) {
         switch(node.getType()) {
         case 13:
         case 26:
         case 27:
            return null;
         case 15:
            // regular text
            TextNode textNode = (TextNode)node;
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < textNode.getText().length(); ++i) {
               char ch = textNode.getText().charAt(i);
               // Form feed and shift out are dropped
               if (ch != '\f' && ch != '\u000e') {
                  boolean replaceTab = ch == '\t' && !this.stripTabs;
                  boolean replaceVerticalTab = ch == '\u000b' && !this.keepVerticalTabs;
                  if (replaceTab || replaceVerticalTab) {
                     ch = ' ';
                  }

                  builder.append(ch);
               }
            }

            textNode.setText(builder.toString());
         default:
            return node;
         }
      } else {
         return null;
      }
   }
}
