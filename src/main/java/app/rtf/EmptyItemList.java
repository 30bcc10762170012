package app.rtf;

/**
 * A Plcf subclass that adds nothing. It is built with 0, like IndexedSubRecordPlcf.
 */
class EmptyItemList extends Plcf {
   EmptyItemList() {
      super(0);
   }
}
