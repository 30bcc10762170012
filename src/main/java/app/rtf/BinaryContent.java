/*
 * Declares content that can be set and read either as text or as bytes.
 */
package app.rtf;

interface BinaryContent {
    void setText(String text);

    void setBytes(byte[] bytes);

    byte[] getBytes();

    String getText();
}
