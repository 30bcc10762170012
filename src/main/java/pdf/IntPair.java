/*
 * Holds two ints and reads or writes them as two consecutive ints, first then second, so reading
 * and writing stay symmetric.
 */
package pdf;

public class IntPair {
    int firstValue;   
    int secondValue;

	public IntPair(int v1, int v2) {
        firstValue = v1;
        secondValue = v2;

	}

	IntPair(BinaryReader reader) {
        firstValue = reader.readInt();
        secondValue = reader.readInt();
	}
	
	void writeTo(BinaryWriter writer){
        writer.writeInt(firstValue);
        writer.writeInt(secondValue);
	}
}
