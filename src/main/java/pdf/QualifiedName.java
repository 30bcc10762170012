/*
 * Exposes the namespace URI, local name and prefix of a name.
 */
package pdf;

public interface QualifiedName extends ContextProvider {

	public String getUri();
	
	public String getLocalName();
	
	public String getPrefix();
}
