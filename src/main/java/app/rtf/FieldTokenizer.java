/*
 * Splits a field's code into successive tokens, reading one position at a time from a
 * TextFormatInfo source built from a field's runs or from a plain string. The private constructor
 * already reads the first token, and each later tokenize call advances to the next, returning
 * false when none is left; getFieldText, getResultBuffer and isFieldEnd describe the current
 * token. Plain text gathers in fieldBuffer and backslash switch text in resultBuffer. Quoted text
 * stays one token, and an optional EvalFrame is told when a quoted section opens and closes.
 */
package app.rtf;

import pdf.CharUtil;

class FieldTokenizer {
   private boolean inField;
   private boolean inFieldResult;
   private NodeRange fieldCode;
   private boolean escaped;
   private boolean afterSeparator;
   private boolean finished;
   private RunBuilder fieldBuffer;
   private RunBuilder resultBuffer;
   private int fieldType;
   private TextFormatInfo source;
   private EvalFrame listener;
   private NameIndex matcher;

   private FieldTokenizer(TextFormatInfo source, EvalFrame listener, NameIndex matcher) {
      this.fieldBuffer = new RunBuilder();
      this.resultBuffer = new RunBuilder();
      this.fieldType = -1;
      this.source = source;
      this.listener = listener;
      this.matcher = matcher;
      this.tokenize();
   }

   FieldTokenizer(Field run, EvalFrame listener, NameIndex matcher) {
      this(new TextRunReader(run, true), listener, matcher);
   }

   FieldTokenizer(String text, NameIndex matcher) {
      this(new StringCharSource(text, true), (EvalFrame)null, matcher);
   }

   /**
    * A control character stands for itself only inside quotes or an escaped region; elsewhere it
    * ends the token if one has begun.
    */
   private boolean handleChar(char c) {
      if (this.isInFieldMode()) {
         this.fieldBuffer.appendChar(c);
         return false;
      } else {
         return this.inField;
      }
   }

   /**
    * Dispatches an ordinary character: whitespace, any of three quote characters, a backslash, or
    * other text. The skipped flag is true when the previous character was an unescaped backslash.
    */
   private boolean handleMarker(boolean skipped) {
      this.setFieldType(this.source.getDepth());
      char ch = this.source.getFillChar();
      if (Character.isWhitespace(ch)) {
         return this.handleSpace();
      } else {
         switch(ch) {
         case '\"':
         case '\u201c':
         case '\u201d':
            return this.handleEnd(skipped);
         case '\\':
            this.handleEscape(skipped);
            return false;
         default:
            return this.handleText();
         }
      }
   }

   private boolean handleEnd(boolean skipped) {
      // A quote whose format kind differs, by ShapeUtil.isDrawingType, from the one that opened
      // the quoted section is ignored.
      if (this.isHeaderChanged()) {
         return false;
      } else {
         this.flushBuffers();
         if (this.inField) {
            if (skipped || this.escaped) {
               this.flushFieldBuffer();
               return false;
            }

            // A closing quote ends the token after consuming the quote. A quote right after
            // unquoted text ends the token before it, so the next call sees the quote with inField
            // false and opens a quoted section.
            if (this.inFieldResult) {
               this.flushFieldBuffer();
               this.endHeader();
               this.finishField();
            } else {
               this.appendToCurrent();
            }

            return true;
         } else {
            this.flushFieldBuffer();
            this.beginHeader();
            return false;
         }
      }
   }

   private void handleEscape(boolean skipped) {
      this.flushBuffers();
      // An unescaped backslash outside quotes restarts resultBuffer at this position; otherwise
      // the backslash stays ordinary text.
      if (!skipped && !this.inFieldResult) {
         this.startResult();
      } else {
         this.flushFieldBuffer();
      }

   }

   private boolean handleSwitch() {
      char code;
      // getCount classifies the current position. 0 is an ordinary character handled later by
      // handleMarker, and 4 and 6 put characters 13 and 12 through handleChar. 8 and 9 set and
      // clear the escaped flag; 9, and 8 once a token is under way, end the token unless inside
      // quotes. Any unlisted value throws.
      switch(this.source.getCount()) {
      case 0:
         return false;
      case 1:
         if (this.activeBuffer().hasContent()) {
            this.flushFieldBuffer();
         }

         return false;
      case 2:
      case 3:
         this.flushFieldBuffer();
         return false;
      case 4:
         code = 13;
         break;
      case 5:
      case 7:
         return false;
      case 6:
         code = 12;
         break;
      case 8:
         this.escaped = true;
         if (this.inField) {
            return !this.inFieldResult;
         }

         this.inField = true;
         return false;
      case 9:
         this.escaped = false;
         return !this.inFieldResult;
      default:
         throw new IllegalArgumentException();
      }

      return this.handleChar(code);
   }

   private void skipSeparator() {
      this.flushBuffers();
      int switchType = this.source.getCount();
      if (switchType == 8 || switchType == 9) {
         this.flushFieldBuffer();
      }

   }

   private boolean handleSpace() {
      if (!this.inField) {
         return false;
      } else if (this.isInFieldMode()) {
         this.flushFieldBuffer();
         return false;
      } else {
         this.flushBuffers();
         this.appendToCurrent();
         return true;
      }
   }

   /**
    * A short switch (three characters at most) that NameIndex knows ends the token here.
    * afterSeparator is set when no plain text precedes it, so the switch is reported at once;
    * otherwise the plain text comes first. Longer switch text is merged back into fieldBuffer.
    */
   private boolean handleText() {
      this.flushFieldBuffer();
      if (this.resultBuffer.hasContent()) {
         int length = this.resultBuffer.length();
         if (length <= 3) {
            if (this.isKnownField()) {
               this.afterSeparator = !this.fieldBuffer.hasContent();
               this.finishField();
               return true;
            }
         } else {
            this.flushBuffers();
         }
      }

      return false;
   }

   private void flushFieldBuffer() {
      RunBuilder buffer = !this.resultBuffer.hasContent() ? this.fieldBuffer : this.resultBuffer;
      buffer.appendStart(this.source);
      this.inField = true;
   }

   private void finishField() {
      this.source.hasNext();
      this.appendToCurrent();
   }

   private void appendToCurrent() {
      RunBuilder buffer = !this.resultBuffer.hasContent() ? this.fieldBuffer : this.resultBuffer;
      buffer.setEnd(this.source);
   }

   private void startResult() {
      this.resultBuffer.reset();
      this.resultBuffer.appendStart(this.source);
      this.inField = true;
   }

   private void flushBuffers() {
      this.fieldBuffer.mergeFrom(this.resultBuffer);
   }

   private void beginHeader() {
      this.inFieldResult = true;
      EvalFrame listener = this.listener;
      if (listener != null) {
         listener.setFinished(true);
      }

      this.fieldCode = this.source.getFormat();
   }

   private void endHeader() {
      this.inFieldResult = false;
      EvalFrame listener = this.listener;
      if (listener != null) {
         listener.setFinished(false);
      }

      this.fieldCode = null;
   }

   private boolean isHeaderChanged() {
      NodeRange start = this.fieldCode;
      if (start == null) {
         return false;
      } else {
         return ShapeUtil.isDrawingType(start.getKind()) != ShapeUtil.isDrawingType(this.source.getFormat().getKind());
      }
   }

   private boolean isInFieldMode() {
      return this.inFieldResult || this.escaped;
   }

   private boolean isKnownField() {
      // A nonzero index from NameIndex marks the lower-cased text as known.
      return this.matcher.lookupIndex(this.resultBuffer.getText().toLowerCase()) != 0;
   }

   private RunBuilder activeBuffer() {
      return this.afterSeparator ? this.resultBuffer : this.fieldBuffer;
   }

   int getFieldType() {
      return this.fieldType;
   }

   /**
    * Only the first value is kept; -1 means no character has been examined yet.
    */
   void setFieldType(int value) {
      if (this.fieldType == -1) {
         this.fieldType = value;
      }

   }

   boolean tokenize() {
      if (this.finished) {
         return false;
      } else {
         // A token split into plain text and a switch is returned over two calls. The second call
         // only flips afterSeparator, so activeBuffer turns to resultBuffer without reading the
         // source.
         if (!this.afterSeparator && this.resultBuffer.hasContent()) {
            this.afterSeparator = true;
            return true;
         } else {
            this.fieldBuffer.reset();
            this.resultBuffer.reset();
            this.inField = false;
            this.afterSeparator = false;
            // A quoted section left open by the previous token starts the new buffer immediately.
            if (this.inFieldResult) {
               this.flushFieldBuffer();
            }

            boolean escaping = false;

            while(!this.source.isEmpty()) {
               if (this.handleSwitch()) {
                  this.flushBuffers();
                  this.appendToCurrent();
                  this.source.hasNext();
                  return true;
               }

               if (this.source.getCount() != 1) {
                  if (this.source.getCount() == 0) {
                     if (this.handleMarker(escaping)) {
                        return true;
                     }
                  } else {
                     this.skipSeparator();
                  }

                  // escaping is true only right after a backslash that was not itself escaped, so
                  // a doubled backslash leaves it false.
                  if (!escaping && this.source.getCount() == 0 && this.source.getFillChar() == '\\') {
                     escaping = true;
                  } else {
                     escaping = false;
                  }
               }

               this.source.hasNext();
            }

            // At the end of the source the remaining text is closed and merged into fieldBuffer,
            // whose content decides the result.
            this.appendToCurrent();
            this.finished = true;
            this.flushBuffers();
            return this.fieldBuffer.hasContent();
         }
      }
   }

   PositionRange getResultBuffer() {
      return this.activeBuffer().toRange();
   }

   String getFieldText() {
      return this.activeBuffer().getText();
   }

   boolean isFieldEnd() {
      return this.afterSeparator;
   }
}
