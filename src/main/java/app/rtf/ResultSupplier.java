package app.rtf;

/**
 * Save options of a page-by-page format: the pages to save, as a Span of first page and page
 * count, where a count of Integer.MAX_VALUE means every page to the end of the document.
 */
interface ResultSupplier {
    Span getPageRange();
}
