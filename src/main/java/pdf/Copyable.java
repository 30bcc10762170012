package pdf;

/**
 * Something that can make an exact copy of itself.
 */
public interface Copyable {
    Copyable copy();
}
