package pdf;

class IntHolder implements Sized{
	private int value;
	public IntHolder() {
	}
	@Override
	public void setValue(int value) {
		this.value = value;
	}	
	@Override
	public int getTypeCode() {
		// Always reports type code 11, whatever value it holds.
		return 11;
	}
	@Override
	public int getValue() {
		return value;
	}

	
	
}
