/*
 * Holds two FixedPoint values, both starting at 0.0. copy gives a new pair holding what each
 * value's copy() returns.
 */
package pdf;

class ValuePair {
    private FixedPoint first = new FixedPoint(0.0);

    private FixedPoint second = new FixedPoint(0.0);

	public FixedPoint getFirst() {
		return first;
	}

	public void setFirst(FixedPoint first) {
		this.first = first;
	}

	public FixedPoint getSecond() {
		return second;
	}

	public void setSecond(FixedPoint second) {
		this.second = second;
	}

	public ValuePair copy() {
		ValuePair pair = new ValuePair();
		pair.setSecond(getSecond().copy());
		pair.setFirst(getFirst().copy());
		return pair;
	}
}
