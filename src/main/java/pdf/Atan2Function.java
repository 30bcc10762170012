/*
 * Returns the angle of the point (left, right) from Math.atan2, converted to a rotation by Angles.
 */
package pdf;

class Atan2Function implements DoubleOperator {
    
	Atan2Function() {
	}

	@Override
	public double apply(double left, double right) {
		return Angles.radiansToRotation(Math.atan2(right, left));
	}
}
