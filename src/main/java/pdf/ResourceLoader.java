/*
 * Loads resources by path as text or bytes; of the three methods, only loadBytes declares
 * IOException.
 */
package pdf;

import java.io.IOException;

public interface ResourceLoader {
    String loadText(String path);

    byte[] loadBytes(String path) throws IOException;

    byte[] tryLoadBytes(String path);
}
