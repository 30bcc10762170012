package pdf;

import java.util.Iterator;

/// <summary>
/// Represents an axis expression that is iterated through the context's navigator.
/// </summary>
public class NodeSetEvaluator extends IterableBase {
    /// <summary>
    /// Creates a new axis expression.
    /// </summary>
    /// <param name="preserveAxis">The axis.</param>
    public NodeSetEvaluator(int preserveAxis) {
        // The axis value is passed to the base class unchanged.
        super(preserveAxis);
    }

    /// <summary>
    /// Gets an iterator over the axis, restricted by name.
    /// </summary>
    /// <param name="input">The input node.</param>
    /// <param name="context">The current calculation context.</param>
    /// <param name="namespace">The namespace to restrict on.</param>
    /// <param name="localName">The local name to restrict on.</param>
    /// <param name="prefix">The prefix to use as information.</param>
    /// <returns>An iterator for navigating the axis.</returns>
    @Override
    public Iterator namedIterator(Object input, ExecContext context, String namespace, String localName, String prefix) {
        // The cast needs an IteratorProvider navigator. Call canIterateNamed first, or this throws
        // ClassCastException.
        return ((IteratorProvider) context.getNavigator()).axisIterator(input, namespace, localName, prefix);
    }

    /// <summary>
    /// Gets a value indicating if the axis can be iterated by name.
    /// </summary>
    /// <param name="context">The current context.</param>
    /// <returns><b>true</b> if the context's navigator is an <see cref="IteratorProvider"/>, <b>false</b> otherwise.</returns>
    @Override
    public boolean canIterateNamed(ExecContext context) {
        // Only this check guards namedIterator against a navigator that cannot filter by name.
        return context.getNavigator() instanceof IteratorProvider;
    }

    /// <summary>
    /// Gets an iterator over the axis of the input node.
    /// </summary>
    /// <param name="input">The input node.</param>
    /// <param name="context">The current calculation context.</param>
    /// <returns>An iterator for navigating the axis.</returns>
    @Override
    public Iterator iterator(Object input, ExecContext context) throws UnsupportedAxisException {
        // Ignores any name restriction; it returns the whole axis from the navigator.
        return context.getNavigator().getFollowingSiblingAxisIterator(input);
    }
}
