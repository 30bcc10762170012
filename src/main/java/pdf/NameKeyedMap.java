/*
 * Sorted key map whose comparator is PDF name ordering when strict (the default) and
 * case-insensitive otherwise.
 */
package pdf;

public class NameKeyedMap extends SortedKeyMap {

	/**
	 * 创建对象
	 */
	public NameKeyedMap() {
		this(true);
	}

	/**
	 * 创建对象
	 */
	public NameKeyedMap(boolean strict) {
		// 按参数选择比较器
		super(strict//
				? PdfNameComparator.INSTANCE //
				: IgnoreCaseComparator.INSTANCE);
	}

}
