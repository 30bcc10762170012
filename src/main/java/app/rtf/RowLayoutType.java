/*
 * An element list whose length is always five.
 */
package app.rtf;

class RowLayoutType extends AbstractElementList {
    @Override
    int getLength() {
        return 5;
    }
}
