/*
 * An element list whose length is fixed at 4.
 */
package app.rtf;

class FourUnitSpec
extends AbstractElementList {
    @Override
    int getLength() {
        return 4;
    }
}
