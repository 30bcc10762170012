package pdf;

/**
 * A colour transform (alpha, tint, shade ...) that may be chained.
 */
public interface Filter {
    ArgbColor transform(ArgbColor color);

    /**
     * A copy of the filter.
     */
    Filter getInner();
}
