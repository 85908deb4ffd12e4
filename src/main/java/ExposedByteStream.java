/*
 * Byte array output stream that exposes its internal buffer array and the count of valid bytes in
 * it.
 */
import java.io.ByteArrayOutputStream;

final class ExposedByteStream extends ByteArrayOutputStream
{
	ExposedByteStream(int len)
	{
		super(len);
	}
	
	public final byte[] getBuffer()
	{
		return this.buf;
	}
	
	public final int getCount()
	{
		return this.count;
	}
}
