/*
 * Read-only list of exactly one value, which may be null.
 */
package pdf;

import java.util.AbstractList;

public class SingletonList extends AbstractList {

	private final Object value;
	
	public SingletonList(Object value) {
		super();
		this.value = value;
	}

	@Override
	public Object get(int index) {
		// Any index other than 0, negatives included, throws, since size is always 1.
		if (index != 0) {
			throw new IndexOutOfBoundsException(new StringBuffer().append(index).append(" != 0").toString());
		}
		return value;
	}

	@Override
	public int size() {
		return 1;
	}
}
