/*
 * Declares one accessor through which an implementer exposes its SourceInfo.
 */
package pdf;

public interface ContextProvider {
	SourceInfo getContext();
}
