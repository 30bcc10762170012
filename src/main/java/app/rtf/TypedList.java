package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;

/**
 * An ArrayList whose get goes through getTyped, casting each element to RunStyleCache with
 * ColorModels.cast.
 */
class TypedList extends ArrayList {
   public RunStyleCache getTyped(int index) {
      return ColorModels.cast(super.get(index), RunStyleCache.class);
   }

   @Override
   public Object get(int index) {
      return this.getTyped(index);
   }
}
