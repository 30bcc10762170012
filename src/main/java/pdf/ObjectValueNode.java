package pdf;

/**
 * A depth-first iterator whose root is the given value, wrapped in a SingleNodeIterator.
 */
public class ObjectValueNode extends DepthFirstIterator {
	public ObjectValueNode(Object value, Navigator2 navigator) {
		super(navigator, new SingleNodeIterator(value));
	}
}
