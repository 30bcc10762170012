/*
 * Types that hand themselves to a Visitor through accept.
 */
package pdf;

public interface Visitable
{
    void accept(Visitor visitor);
}
