package pdf;

import java.io.Writer;

/**
 * Factory for writers.
 */
public interface WriterFactory {
	/**
     * Decorate a writer.
     * 
     * @param writer
     *            the writer to decorate.
     * @param decoratingInfo
     *            information for the decoration.
     * @return the decorated writer.
     */
	Writer decorate(Writer writer, String decoratingInfo);
}
