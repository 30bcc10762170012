/*
 * Mutable record of edges, size, leading, trailing, text and a count.
 */
package app.rtf;

class LayoutMetrics {
    int top;
    int right;
    int left;
    int bottom;
    int width;
    int height;
    int trailing;
    int leading;
    String text;
    int count;
}
