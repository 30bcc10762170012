/*
 * Encrypts every byte written through it with a cipher keyed from the given bytes, key and object
 * number, and forwards the ciphertext to the wrapped stream.
 */
package pdf;

/**
 * Wrapper for the output streams designed to encode the data with the specified key.
 */
class EncryptingOutputStream extends DelegatingStream
{
	private byte[] singleByte = new byte[1];
	private Rc4Cipher cipher = new Rc4Cipher();
	
	public EncryptingOutputStream(ByteStream original, byte[] disposable, int key, int objectNumber)
	{
		super(original);
		cipher.keySchedule(disposable, key, objectNumber);
	}
	
	@Override
	public void writeByte(byte value)
	{
		singleByte[0] = value;
		write(singleByte, 0, 1);
	}
	
	@Override
	public void write(byte[] data, int offset, int count)
	{
		// The buffer holds at most 4192 bytes, so 10000 bytes go out as 4192, 4192 and 1616. When
		// count is 0 the loop is skipped.
		byte[] block = new byte[Math.min(count, 4192)];
		while (count > 0){
			int readBytes = Math.min(count, block.length);
			cipher.process(data, offset, readBytes, block, 0);
			stream.write(block, 0, readBytes);
			count -= readBytes;
			offset += readBytes;
		}
	}
}
