/*
 * A Plcf, built with 0, whose items are read back cast to IndexedSubRecord.
 */
package app.rtf;

class IndexedSubRecordPlcf extends Plcf {
   IndexedSubRecordPlcf() {
      super(0);
   }

   IndexedSubRecord getItem(int index) {
      return (IndexedSubRecord)super.getObject(index);
   }
}
