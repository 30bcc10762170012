package app.rtf;

/**
 * Save options that limit a fixed-page save to a range of pages.
 */
public interface RangeProvider
{
    /** The pages to save, as a span of page indices. */
    Span getRange();
}
