/*
 * Abstract base holding an int value fixed at construction; subclasses supply isEnabled and
 * getKind.
 */
package app.rtf;

abstract class CountedItem
{
    private int value;

    CountedItem(int value)
    {
        this.value = value;
    }

    abstract boolean isEnabled();

    abstract int getKind();

    int getValue()
    {
        return this.value;
    }
}
