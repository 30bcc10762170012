/*
 * Ordered list of path segments. Only package code can add to it; size, get and iteration are
 * public and follow insertion order.
 */
package pdf;

import java.util.ArrayList;
import java.util.Iterator;

public class ElementList implements Iterable<PathSegment> {
  private ArrayList<PathSegment> items = new ArrayList<>();

  public int size() {
    return this.items.size();
  }

  void add(PathSegment segment) {
    this.items.add(segment);
  }

  public PathSegment get(int index) {
    return this.items.get(index);
  }

  @Override
  public Iterator<PathSegment> iterator() {
    return this.items.iterator();
  }
}
