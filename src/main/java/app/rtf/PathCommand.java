/*
 * Describes one geometry path command by its type and repeat count. getSize works out how many
 * slots the command takes: one leading slot for type 2, plus the per-repetition argument count
 * from getArgCount times the count.
 */
package app.rtf;

class PathCommand {
   private int type;
   private int count;

   PathCommand() {
      // Type -1 matches no case in getArgCount, so getArgCount and getSize throw on a default
      // instance.
      this(-1, 0);
   }

   PathCommand(int type, int count) {
      this.type = type;
      this.count = count;
   }

   /**
    * E.g. type 1 with count 2 gives 0 + 3*2 = 6; type 2 with count 5 gives 1 + 0*5 = 1.
    */
   int getSize() {
      return this.getStartValue() + this.getArgCount() * this.getCount();
   }

   int getStartValue() {
      return this.getType() != 2 ? 0 : 1;
   }

   int getArgCount() {
      byte argCount;
      switch(this.getType()) {
         case 0:
            argCount = 1;
            break;
         case 1:
            argCount = 3;
            break;
         case 2:
         case 3:
         case 4:
         case 170:
         case 171:
         case 172:
         case 173:
         case 174:
         case 175:
         case 176:
         case 177:
         case 178:
         case 179:
         case 180:
            argCount = 0;
            break;
         case 161:
         case 162:
         case 163:
         case 164:
         case 165:
         case 166:
         case 167:
         case 168:
         case 169:
         case 181:
         case 182:
            argCount = 1;
            break;
         default:
            throw new IllegalStateException("Unrecognized command in geometry path.");
      }

      return argCount;
   }

   int getType() {
      return this.type;
   }

   int getCount() {
      return this.count;
   }

   @Override
   public String toString() {
      return pdf.MessageFormatter.format("PathType: {0}, Count: {1}", (Object)this.getType(), (Object)this.getCount());
   }
}
