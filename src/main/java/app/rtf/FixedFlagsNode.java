/*
 * Pins the shape defaults to kind 0, with the shape rule and enabling both switched off.
 */
package app.rtf;

class FixedFlagsNode extends ShapeDefaults {
	@Override
	int kind() {
		return 0;
	}

	@Override
	boolean usesShapeRule() {
		return false;
	}

	@Override
	boolean isEnabled() {
		return false;
	}
}
