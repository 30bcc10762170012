/*
 * Walks a field's content as a series of states. ChainBuilder supplies the chain of tokens, a
 * ResultIterator walks each token's fetched result, and hasNext moves to the next reportable
 * position. getCount, getFillChar, getFormat and getDepth read that current position, so callers
 * must get true from hasNext first. extractText drives the reader to gather only the text
 * characters.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.IteratorCursor;

/**
 * Walks a field's runs as states read through getCount. 0 is a text character and 1 the end of a
 * text node, 2 to 7 mark the start and end of other nodes, and 8 and 9 bracket a token that
 * reports hasNext.
 */
class TextRunReader implements TextFormatInfo {
   /**
    * Stays null until the first hasNext, which is how hasNext knows to start with advanceRun.
    */
   private ResultIterator runCursor;
   private int state;
   /**
    * Set only after every token is used up; isEmpty reports it.
    */
   private boolean finished;
   private Field source;
   private IteratorCursor tokens;

   TextRunReader(Field source) {
      this(source, false);
   }

   TextRunReader(Field source, boolean advance) {
      this.source = source;
      FetchableList chain = ChainBuilder.build(source);
      this.tokens = new IteratorCursor(chain.iterator());
      // With advance true, the reader is already on its first state when construction ends.
      if (advance) {
         this.hasNext();
      }

   }

   static String extractText(Field field) {
      TextRunReader reader = new TextRunReader(field);
      StringBuilder builder = new StringBuilder();

      while(reader.hasNext()) {
         // Only state 0 adds a character; states 1 to 9 are skipped and any other value throws
         // IllegalArgumentException.
         switch(reader.getCount()) {
         case 0:
            builder.append(reader.getFillChar());
            break;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
            break;
         default:
            throw new IllegalArgumentException();
         }
      }

      return builder.toString();
   }

   /**
    * Opens a fresh cursor for each remaining token. A token whose hasNext is true is reported
    * first as state 8; otherwise the first reportable position wins. Tokens that yield nothing are
    * skipped.
    */
   private boolean advanceRun() throws Exception {
      while(this.tokens.advance()) {
         this.runCursor = new ResultIterator(this.currentToken().fetch());
         if (this.currentToken().hasNext()) {
            this.state = 8;
            return true;
         }

         if (this.advanceChar()) {
            return true;
         }
      }

      this.finished = true;
      return false;
   }

   /**
    * Trace for a token whose hasNext is true: 8 from advanceRun, then each of its positions, then
    * 9 when they run out, then the next token. A token without it moves straight on when its
    * positions end.
    */
   private boolean advanceState() throws Exception {
      if (this.state == 9) {
         return this.advanceRun();
      } else if (this.advanceChar()) {
         return true;
      } else if (!this.currentToken().hasNext()) {
         return this.advanceRun();
      } else {
         this.state = 9;
         return true;
      }
   }

   private boolean advanceChar() {
      while(true) {
         boolean isSpecialNode = this.currentNode() != null && this.currentNode().getType() == 5;
         // findMatch gets false only for a type 5 node when the source has a context that is not
         // ready.
         boolean simple = !this.source.hasContext() || this.source.getContext().isReady();
         if (!this.runCursor.findMatch(!isSpecialNode || simple, false)) {
            return false;
         }

         if (this.advanceToken()) {
            return true;
         }
      }
   }

   private boolean advanceToken() {
      int newState;
      // Type 15 nodes with empty text are skipped; otherwise each position is state 0 and the end
      // of the range is 1.
      if (this.isFieldStart()) {
         if (((TextNode)this.currentNode()).getText().length() == 0) {
            return false;
         }

         newState = this.runCursor.getRange().isAtEnd() ? 1 : 0;
      } else {
         newState = this.currentNode().getType();
         switch(newState) {
         case 2:
            // Example: a type 2 node at its start yields 6 and at its end 7; type 8 gives 4 or 5,
            // and any type not skipped below gives 2 or 3.
            newState = this.runCursor.getRange().isAtStart() ? 6 : 7;
            break;
         case 8:
            newState = this.runCursor.getRange().isAtStart() ? 4 : 5;
            break;
         default:
            switch(newState) {
            case 9:
            case 10:
            case 21:
            case 22:
            case 23:
               return false;
            default:
               newState = this.runCursor.getRange().isAtStart() ? 2 : 3;
            }
         }
      }

      this.state = newState;
      return true;
   }

   private Fetchable currentToken() {
      return (Fetchable)this.tokens.getCurrent();
   }

   private boolean isFieldStart() {
      return this.currentNode() != null && this.currentNode().getType() == 15;
   }

   private Attribute2 currentNode() {
      return this.runCursor.getCurrent();
   }

   @Override
   public int getCount() {
      return this.state;
   }

   @Override
   public boolean hasNext() {
      try {
         // Checked exceptions from the advancing methods are rethrown wrapped in RuntimeException.
         return this.runCursor == null ? this.advanceRun() : this.advanceState();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public boolean isEmpty() {
      return this.finished;
   }

   @Override
   public int getDepth() {
      RunContainer run = ColorModels.tryCast(this.currentNode(), RunContainer.class);
      // Returns the locale id of the current run's font helper, or 1024 when the current node is
      // not a RunContainer.
      return run != null ? run.getFontHelper().getLocaleId() : 1024;
   }

   @Override
   public char getFillChar() {
      // Meant for state 0, where the current node is a text node and the range index points into
      // its text.
      return ((TextNode)this.currentNode()).getText().charAt(this.runCursor.getRange().getIndex());
   }

   @Override
   public NodeRange getFormat() {
      NodeRange range;
      // States 8 and 9 take the token source's start and end. A composite node gives its own start
      // or end range depending on the cursor position. Anything else gives the cursor's range, and
      // every result is returned through copy.
      switch(this.state) {
      case 8:
         range = this.runCursor.getSource().getStart();
         break;
      case 9:
         range = this.runCursor.getSource().getEnd();
         break;
      default:
         if (this.currentNode().isComposite()) {
            return this.runCursor.getRange().isAtStart() ? this.runCursor.getRange().getNode().getStartRange() : this.runCursor.getRange().getNode().getEndRange();
         }

         range = this.runCursor.getRange();
      }

      return range.copy();
   }
}
