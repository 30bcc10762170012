/*
 * Contract for an emitter of document lists and blocks that exposes its ElementWriter, a string
 * lookup by offset, an open flag and a level.
 */
package app.rtf;

interface XmlWriter2 {

     DocumentBase getFormat();

     void emit(ListNode document) throws Exception;

     void emitBlock(NodeAttributes properties, boolean isTable) throws Exception;

     String getStringValue(int stringOffset);

     boolean isOpen();

     int getLevel();

     ElementWriter getWriter();


}
