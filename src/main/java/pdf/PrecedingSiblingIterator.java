package pdf;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates over the preceding siblings of a node in reverse document order.
 * The siblings are collected once, when the iterator is created.
 *
 */

public class PrecedingSiblingIterator implements java.util.Iterator {

  private Iterator siblings;
  private Object context;
  private Object nextValue;
  private Navigator2 navigator;

  // --------------------------------------------------------------
  /**
   * Creates the iterator for the given node and collects its preceding
   * siblings.
   */
  @SuppressWarnings("unchecked")
  public PrecedingSiblingIterator(Object node, Navigator2 nav) throws UnsupportedAxisException {
    this.context = node;
    this.navigator = nav;
    // The first element is prefetched, so hasNext only checks nextValue for null.
    buildSiblings();
    if (this.siblings.hasNext())
      nextValue = this.siblings.next();

  }

  // --------------------------------------------------------------
  /**
   * Collects the siblings before the context node, nearest first.
   */
  @SuppressWarnings("unchecked")
  private void buildSiblings() throws UnsupportedAxisException {
    Object doc = this.navigator.getParentNode(this.context);
    if (doc != null) {
      boolean done = false;
      Iterator test = this.navigator.getChildAxisIterator(doc);
      List matrix = new LinkedList();

      // Items are read until the context node is found. Each one is inserted at the front, so the
      // nearest comes first. If the context never appears, every item is kept.
      while ((test.hasNext()) && (!done)) {
        Object next = test.next();
        if (next.equals(this.context))
          done = true;
        else
          matrix.add(0, next);
      } // while

      this.siblings = matrix.iterator();
    } else {
      // Without a document node, the iteration is empty.
      this.siblings = Collections.emptyIterator();
    }

  }

  // --------------------------------------------------------------
  /** Returns <tt>true</tt> if the iteration has more elements. */
  @Override
  public boolean hasNext() {
    // A null element in the list would end the iteration early, because null marks the end.
    return (this.nextValue != null);

  }

  // --------------------------------------------------------------
  /** Returns the next element in the iteration. */
  @Override
  public Object next() {
    if (!hasNext())
      throw new NoSuchElementException();

    Object value = this.nextValue;

    this.nextValue = (this.siblings.hasNext()) ? this.siblings.next() : null;

    return value;

  }

  // --------------------------------------------------------------
  /**
   * This method is not supported by this Iterator.
   *
   * @exception UnsupportedOperationException
   *              always.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

}
