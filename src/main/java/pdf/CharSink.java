/*
 * Declares a package-private sink for characters and codes; each method body throws when called.
 */
package pdf;

final class CharSink
{
    public void writeChars(char[] chars, int charsUsed) {throw null;}
    public boolean isClosed() {throw null;}

    public void writeCode(int code) {throw null;}
    public void writeChar(int code) {throw null;}
}
