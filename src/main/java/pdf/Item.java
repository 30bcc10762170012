package pdf;

/**
 * Marker interface for the font layout data read from a font's tables: adds no members.
 */
public interface Item {
}
