package pdf;

import java.io.Serializable;

/**
 * What a navigator gives back for the text of a path: the compiled expression, ready to run.
 */
public interface ParsedXPath extends Serializable {
}
