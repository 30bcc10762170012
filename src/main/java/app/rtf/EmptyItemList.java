package app.rtf;

/**
 * A Plcf subclass that adds nothing. It is built with 0, like ItemList9.
 */
class EmptyItemList extends Plcf {
   EmptyItemList() {
      super(0);
   }
}
