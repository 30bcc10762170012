/*
 * Fixed map from each key to its position in the constructor arguments, built once as an
 * open-addressing table with linear probing. For a non-empty key list the table has more than
 * twice as many slots as keys, so probes reach an empty slot. Duplicate keys are rejected while
 * the table is built.
 */
package pdf;

public final class StringIndexMap
{
	private final String[] keys;
	private final StringIndexMap.Entry[] table;
	private final int mask;

	public StringIndexMap(String... keys)
	{
		this.keys = keys;
		int size = tableSize(this.keys.length);
		table = new StringIndexMap.Entry[size];
		mask = size - 1;

		for (int i = 0; i < this.keys.length; i++)
		{
			String key = this.keys[i];
			int h = spread(key.hashCode());

			// open addressing with linear probing
			do
			{
				int index = h & mask;
				StringIndexMap.Entry e = table[index];

				if (e == null)
				{
					this.table[index] = new StringIndexMap.Entry(key, i);
					break;
				}

				if (e.key.equals(key))
					throw new IllegalArgumentException("duplicate key: " + key);

				// Steps to the next slot; the mask wraps the index back to zero past the end.
				h++;
			}
			while (true);
		}
	}

	/**
	 * Folds high hash bits into the low bits that the mask keeps.
	 */
	private static int spread(int x)
	{
		int h = x ^ (x >>> 20 ^ x >>> 12);
		return h ^ h >>> 7 ^ h >>> 4;
	}

	/**
	 * Power of two so h & mask picks a slot: 3 keys give highestOneBit 2, shifted to 8 slots.
	 */
	private static int tableSize(int size)
	{
		if (size < 0x20000000)
			return Integer.highestOneBit(size) << 2;

		return 0x40000000;
	}

	public int indexOf(String key)
	{
		if (key == null)
			return -1;

		int h = spread(key.hashCode());

		do
		{
			int index = h & mask;
			StringIndexMap.Entry e = table[index];

			if (e == null)
				return -1;

			if (e.key.equals(key))
				return e.index;

			h++;
		}
		while (true);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(keys.length << 4);
		sb.append('{');

		for (String key : keys)
			sb.append(key).append(" : ").append(indexOf(key)).append("\r\n");

		return sb.append('}').toString();
	}

	static class Entry
	{
		final String key;
		final int index;

		Entry(String key, int index)
		{
			this.key = key;
			this.index = index;
		}
	}
}
