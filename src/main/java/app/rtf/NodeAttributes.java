package app.rtf;

import pdf.ByteArrayUtils;
import pdf.CharMap;
import pdf.ColorModels;

///**
// Represents a base class for all classes that represent attributes of a node.
// */
abstract class NodeAttributes extends CharMap {

	//
	///**
	// Determines whether two sets of attributes are equal, except for exceptAttrs.
	// <param name="attrs1">Attributes to compare.</param>
	// <param name="attrs2">Attributes to compare.</param>
	// <param name="exceptAttrs">Attributes to ignore in the comparison.</param>
	// */
	static boolean attrsEqual(NodeAttributes attrs1, NodeAttributes attrs2, int[] exceptAttrs) {
		int index1 = 0, index2 = 0, nCurrAttr1, nCurrAttr2;
		boolean bAttr1, bAttr2, bRes = true, bCompareValues;

		// Both maps are walked in step, in key order, skipping excepted ids. They are equal only
		// when the remaining keys match one for one with equal values.
		do {
			int[] _index1 = { index1 };
			int[] _nCurrAttr1 = { nCurrAttr1 = 0 };
			bAttr1 = findNextAttr(attrs1, _index1, _nCurrAttr1, exceptAttrs);
			index1 = _index1[0];
			nCurrAttr1 = _nCurrAttr1[0];
			//
			int[] _index2 = { index2 };
			int[] _nCurrAttr2 = { nCurrAttr2 = 0 };
			bAttr2 = findNextAttr(attrs2, _index2, _nCurrAttr2, exceptAttrs);
			index2 = _index2[0];
			nCurrAttr2 = _nCurrAttr2[0];
			//
			bCompareValues = bAttr1 && bAttr2;
			if (bCompareValues) {
				if (nCurrAttr1 == nCurrAttr2) {
					// Both indexes advance only after a key match; a key mismatch ends the loop
					// with false.
					Object obj = attrs1.getValueAt(index1++);
					bRes = valuesEqual(obj,
							attrs2.getValueAt(index2++));
				} else
					bRes = false;
			} else if (bAttr1 || bAttr2)
				// Only one of the sets has a further attribute.
				bRes = false;
		} while (bRes && bCompareValues);

		return bRes;
	}

	//
	///**
	// Goes to the next attribute index in a sparse array, skipping the exception attributes.
	// */
	private static boolean findNextAttr(NodeAttributes attrs, int[] pindex, int[] pnCurrAttr, int[] exceptAttrs) {
		int length = attrs.size(),
		exceptAttrsLength = exceptAttrs == null ? 0 : exceptAttrs.length;

		while (pindex[0] < length) {
			pnCurrAttr[0] = attrs.keyAt(pindex[0]);
			// exceptAttrs must be sorted in ascending order for the binary search.
			boolean isException = exceptAttrs != null && ByteArrayUtils.binarySearch(exceptAttrs, 0, exceptAttrsLength,
					pnCurrAttr[0]) >= 0;
			if (!isException) {
				return true;
			}
			pindex[0]++;
		}
		return false;
	}

	/*
	* Returns true if value1 and value2 are equal.
	*/
	public static boolean valuesEqual(Object value1, Object value2) {
		Mergeable2 merger = ColorModels.tryCast(value1, Mergeable2.class);
		// Mergeable values count as equal when they can merge, not by equals.
		return merger != null ? merger.canMerge((Mergeable2) value2) : value1.equals(value2);
	}

	private static void mergeValue(Object dstValue, Object srcValue) {
		Mergeable mergeable = ColorModels.tryCast(dstValue, Mergeable.class);
		if (mergeable != null)
			mergeable.apply((Mergeable) srcValue);
	}

	//
	///**
	// Sets the attribute when set is true, otherwise removes it.
	// */
	protected void setOrRemove(int attrId, Object value, boolean set) {
		if (set)
			this.setAttr(attrId, value);
		else
			this.remove(attrId);
	}

	//
	///**
	// Copies the attributes of the current instance into target.
	// <param name="target">The attributes to copy into.</param>
	// */
	void copyAttrsTo(NodeAttributes target) {
		copyAttrsMapped(target, null);
	}

	/** Copies every attribute set here into target, as applyTo(target) does. */
	void copyTo(NodeAttributes target) {
		copyAttrsTo(target);
	}

	//
	///**
	// Merges all attrs from the baseAttrs, except for attrsAttr, into the current instance.
	// Attributes with an equal value are removed from the current instance.
	// */
	void copyAttrsExcept(NodeAttributes baseAttrs, int attrsAttr) {
		if (baseAttrs == null)
			throw new IllegalArgumentException("baseAttrs");
		int length = baseAttrs.size();
		for (int i = 0; i < length; i++) {
			int attr = baseAttrs.keyAt(i);
			if (attr != attrsAttr) {
				int index = this.indexOfKey(attr);
				if (index >= 0) {
					Object srcValue = baseAttrs.getValueAt(i);
					Object dstValue = this.getValueAt(index);
					// Values equal to the base are removed, so this instance keeps only what
					// differs from baseAttrs.
					if (valuesEqual(srcValue, dstValue))
						this.removeEntryAt(index);
					else
						mergeValue(dstValue, srcValue);
				} else {
					// A missing attribute starts from its default. A Sequence default is advanced
					// first and then merged with the base value.
					Object value = this.getDefaultValue(attr);
					Sequence sequence = ColorModels.tryCast(value, Sequence.class);
					if (sequence != null) {
						value = sequence.next();
						mergeValue(value, baseAttrs.getValueAt(i));
					}
					this.put(attr, value);
				}
			}
		}
	}

	//
	///**
	// Copies the attributes of the current instance into dstAttrs, passing them to mapTarget if one is given.
	// */
	void copyAttrsMapped(NodeAttributes dstAttrs, EventHandler mapTarget) {
		if (dstAttrs == null)
			throw new IllegalArgumentException("dstAttrs");
		int length = size();
		//
		for (int i = 0; i < length; i++) {
			int attr = keyAt(i);
			Object obj;
			Object value = obj = getValueAt(i);
			Sequence sequence = null;

			if (obj instanceof Sequence) {
				sequence = (Sequence) obj;
				// A sequence that still has items is skipped; only finished sequences are copied.
				if (sequence.hasNext())
					continue;
				Mergeable m = ColorModels.tryCast(sequence, Mergeable.class);
				if (m != null)
					value = m.merge((Mergeable) dstAttrs.get(attr));
				else
					value = sequence.next();
			} else if (value instanceof BoolExpression)
				value = ((BoolExpression) value).resolve(dstAttrs, attr);

			// With a mapTarget, the handler gets the value instead of a direct put.
			if (mapTarget != null)
				mapTarget.handle(dstAttrs, attr, value);
			else
				dstAttrs.put(attr, value);
		}

	}

	//
	///**
	// Copies all attributes of the current instance into 'attrs'.
	// <param name="attrs">The target attributes. This parameter must not be null.</param>
	// <param name="replace">Whether the attributes of a new empty instance are copied into 'attrs' first.</param>
	// */
	void copyAttrs(NodeAttributes attrs, boolean replace) {
		if (replace)
			newEmptyAttrs().copyAttrsTo(attrs);
		copyAttrsTo(attrs);
	}

	//
	///**
	// Tests if this object's properties are the same as those of the given object except for those attributes that were
	// specified in ignoreAttrs.
	// <param name="attrs">The CharMap object to compare this one to.</param>
	// <param name="ignoreAttrs">An array of attributes ids that should be ignored in the comparison.</param>
	// <returns><b>true</b> if attributes are equal except for those specified in ignoreAttrs. <b>false</b> otherwise.</returns>
	// */
	boolean attrsMatch(NodeAttributes attrs, int[] ignoreAttrs) {
		return attrsEqual(this, attrs, ignoreAttrs);
	}

	//
	///**
	// Tells whether there is any attribute that is not in the list 'attrs'.
	// */
	boolean hasAttrsOutside(int[] attrs) {
		for (int i = 0; i < size(); i++) {
			int attr = keyAt(i);
			// attrs must be sorted. A sequence that still has items does not count as an attribute
			// outside the list.
			if (ByteArrayUtils.binarySearch(attrs, 0, attrs.length, attr) < 0) {
				Sequence sequence = ColorModels.tryCast(getValueAt(i), Sequence.class);
				if (sequence == null || !sequence.hasNext())
					return true;
			}
		}
		return false;
	}

	//
	///**
	// Copies all attrs.
	// */
	void copyAllAttrs(NodeAttributes rawAttrs) {
		// -1 is passed as the excluded id, so every attribute is copied, as long as no attribute
		// has id -1.
		copyAttrsExcept(rawAttrs, -1);
	}

	//
	///**
	// Sets the value of the specified attribute.
	// <param name="attrId">Identifier of the attribute to set (one of the CharFormat constants).</param>
	// <param name="value">Value of the attribute to set.</param>
	// */
	public void setAttr(int attrId, Object value) {
		put(attrId, value);
	}

	//
	///**
	// Sets the value of the specified character attribute only if value is not NULL.
	// */
	public void setAttrIfNotNull(int attrId, Object value) {
		if (value != null)
			this.setAttr(attrId, value);
	}

	//
	///**
	// Causes all attributes to be reset to their defaults.
	// */
	public void resetAttrs() {
		clear();
	}

	//
	///**
	// When implemented in a derived class, returns a new instance of the same type.
	// */
	protected abstract NodeAttributes newEmptyAttrs();

	//
	///**
	// Returns a new instance of this same class holding no attributes, for cloneAttrs to fill.
	// newEmptyAttrs cannot serve, since several subclasses return their shared defaults from it.
	// Every subclass has a constructor without parameters.
	// */
	protected Object shallowCopy() {
		try {
			java.lang.reflect.Constructor constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	//
	///**
	// Returns a copy of this instance.
	// */
	NodeAttributes cloneAttrs() {
		NodeAttributes attrs = (NodeAttributes) shallowCopy();
		int length = size();
		for (int i = 0; i < length; i++) {
			int attr = keyAt(i);
			Object value = getValueAt(i);
			Sequence sequence = null;
			// Sequences that still have items are left out of the copy; finished ones are stored
			// as their next value.
			if ((sequence = ColorModels.tryCast(value, Sequence.class)) != null)
				if (!sequence.hasNext())
					value = sequence.next();
				else
					continue;
			attrs.put(attr, value);
		}
		return attrs;
	}

	//
	///**
	// Returns the value of the specified attribute id.
	// <param name="attrId">Identifier of the attribute to return (one of the CharFormat constants).</param>
	// <returns>Value of the specified attribute.</returns>
	// */
	public Object getAttr(int attrId) {
		return get(attrId);
	}

	//
	///**
	// Returns the value of the specified attribute id or the default if the attribute is not set.
	// */
	Object getAttrOrDefault(int attrId) {
		Object value = getAttr(attrId);
		return value == null ? this.getDefaultValue(attrId) : value;
	}

	//
	///**
	// Returns the default value of the specified character attribute id.
	// <param name="attrId">Identifier of the attribute for which to return a default value (one of the CharFormat constants).</param>
	// */
	public Object getDefaultValue(int attrId) {
		// A new empty instance is built on each call, and its values act as the defaults. An
		// unknown id throws.
		CharMap attrs = newEmptyAttrs();
		int index = attrs.indexOfKey(attrId);
		if (index < 0)
			throw new IllegalStateException("Requested default value for an unknown attribute.");
		return attrs.getValueAt(index);
	}

	//
	///**
	// Removes the setting from this CharMap object.
	// */
	void removeAttr(int attrId) {
		// The key is dropped, so getAttrOrDefault returns the default and the writers that walk
		// the entries meet no empty value.
		remove(attrId);
	}

	//
	///**
	// True when the attribute is set on this instance. A removed attribute holds null and does
	// not count, whatever its default.
	// */
	boolean hasAttr(int attrId) {
		return getAttr(attrId) != null;
	}
}
