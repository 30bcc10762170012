/*
 * Plcf subclass whose only addition is passing 0 to the base constructor.
 */
package app.rtf;

class ZeroCoordinateNode extends Plcf {
    ZeroCoordinateNode() {
        super(0);
    }
}
