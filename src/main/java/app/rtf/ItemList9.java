package app.rtf;

/**
 * A Plcf whose entries are read back as IndexedSubRecord. Any other stored type fails the cast.
 */
class ItemList9 extends Plcf {
   ItemList9() {
      super(0);
   }

   IndexedSubRecord getItem(int index) {
      return (IndexedSubRecord)super.getObject(index);
   }
}
