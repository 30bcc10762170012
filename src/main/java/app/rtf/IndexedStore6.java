package app.rtf;

// A mutable indexed sequence of object references.
//
interface IndexedStore6
{
	// Associates an item with a given index.
  void put(int index, Object item);
	// Fetches the object associated with a given index.
  Object get(int index);
	// Fetches the default value for a given index (what an unset index reads as).
  Object readDefault(int index);
	// Removes all items from the sequence.
	void clear();
}
