/*
 * Copies bytes between JDK streams and ByteStream in 4096-byte chunks until a read returns zero or
 * less. readAll buffers an entire InputStream into a ByteBuffer2 and rewinds it to position 0, so
 * the caller reads from the start. copyFrom declares no checked exception, because rethrow passes
 * any Throwable out unchanged, IOException included.
 */
package pdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
    {
        public static ByteBuffer2 readAll(InputStream stream)
        {
            var buffer = new ByteBuffer2();

            copyFrom(stream, buffer);

            buffer.seek(0L);

            return buffer;
        }

        public static void copyTo(ByteStream source, OutputStream dest) throws IOException
        {
            var buffer = new byte[4096];

            while (true)
            {
                var count = source.read(buffer, 0, buffer.length);

                if (count <= 0)
                {
                    break;
                }

                dest.write(buffer, 0, count);
            }
        }

        public static void copyFrom(InputStream src, ByteStream dest)
        {
            try
            {
                var buffer = new byte[4096];

                while (true)
                {
                    var bytesRead = src.read(buffer, 0, buffer.length);

                    if (bytesRead <= 0)
                    {
                        break;
                    }

                    dest.write(buffer, 0, bytesRead);
                }
            }
            catch (Throwable e)
            {
                throw rethrow(e);
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // Generic erasure makes this cast do nothing at runtime, so the original throwable
            // propagates. The RuntimeException return type lets callers write "throw rethrow(e)"
            // so the compiler sees the method end.
            throw (T) thrown;
        }
    }
