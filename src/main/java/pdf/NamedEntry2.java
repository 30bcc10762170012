/*
 * NamedItem subclass whose constructor passes on the name and source info and does not use
 * spaceChar.
 */
package pdf;

public class NamedEntry2 extends NamedItem {
    public NamedEntry2(String name, SourceInfo sourceInfo, char spaceChar) {
        super(name, sourceInfo);
    }
}
