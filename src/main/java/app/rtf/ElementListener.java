/*
 * Callback interface that receives an AbstractPart through onElement.
 */
package app.rtf;

interface ElementListener {
    void onElement(AbstractPart section);
}
