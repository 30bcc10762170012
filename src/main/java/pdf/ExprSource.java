package pdf;

/**
 * Marker interface with no members beyond those of Marker.
 */
public interface ExprSource extends Marker {
}
