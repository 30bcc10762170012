package pdf;

/**
 * Pairs a namespace URI and local name test with a handler for parse events.
 */
public interface ResultHandler {
  public boolean matches(String uri, String localname);
  public void handle(XmlCursor events);
}
