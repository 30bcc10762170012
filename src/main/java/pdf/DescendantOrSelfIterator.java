package pdf;

/**
 * A depth-first iterator whose root is the given value, wrapped in a SingleNodeIterator.
 */
public class DescendantOrSelfIterator extends DepthFirstIterator {
	public DescendantOrSelfIterator(Object value, Navigator2 navigator) {
		super(navigator, new SingleNodeIterator(value));
	}
}
