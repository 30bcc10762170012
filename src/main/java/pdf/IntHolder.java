/*
 * Holds one int as a Record handle and reports type code 11.
 */
package pdf;

class IntHolder implements Record{
	private int value;
	public IntHolder() {
	}
	@Override
	public void setHandle(int value) {
		this.value = value;
	}	
	public int getTypeCode() {
		return 11;
	}
	@Override
	public int getHandle() {
		return value;
	}

	
	
}
