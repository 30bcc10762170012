/*
 * Callbacks that receive a rectangle with attached data and map a point to an index.
 */
package app.rtf;

interface RangeListener {
    void onRect(int x, int y, int width, int height, Object data);

    int indexAt(int x, int y);
}
