/*
 * A node that combines its children as alternatives. It is nullable when any child is, and its
 * first and last sets are the unions of its children's, built once and cached per instance. Node
 * collection and follow linking are passed straight to each child in order.
 */
package pdf;

import java.util.BitSet;
import java.util.List;

public class CompositeFilter extends BitSetNode {
  protected CompositeFilter(BitSetNode[] bitSets) {
    children = bitSets;
    for (BitSetNode bitSet : bitSets) {
      if (bitSet.isNullable()) {
        any = true;
        break;
      }
    }
  }

  final BitSetNode[] children;

  BitSet cachedFirst;
  BitSet cachedSecond;

  /**
   * Copies every child deeply. The new instance starts with empty caches and works out its
   * nullable flag again in the constructor.
   */
  @Override
  public BitSetNode copy() {
    int count = children.length;
    BitSetNode[] nodes = new BitSetNode[count];
    for (int i = 0; i < count; i++) {
      nodes[i] = children[i].copy();
    }
    return new CompositeFilter(nodes);
  }

  boolean any = false;

  /**
   * The first call builds the union into cachedFirst. Later calls only OR that cached set into the
   * caller's set and do not consult the children again.
   */
  @Override
  public void fillFirst(BitSet bitSet) {
    if (cachedFirst == null) {
      cachedFirst = new BitSet();
      int count = children.length;
      for (int i = 0; i < count; i++) {
        children[i].fillFirst(cachedFirst);
      }
    }
    bitSet.or(cachedFirst);
  }

  @Override
  public void collectNodes(List list) {
    int count = children.length;
    for (int i = 0; i < count; i++) {
      children[i].collectNodes(list);
    }
  }

  @Override
  public void linkFollow(BitSet[] bitSets) {
    int count = children.length;
    for (int i = 0; i < count; i++) {
      children[i].linkFollow(bitSets);
    }
  }

  @Override
  public void fillLast(BitSet bitSet) {
    if (cachedSecond == null) {
      cachedSecond = new BitSet();
      int count = children.length;
      for (int i = 0; i < count; i++) {
        children[i].fillLast(cachedSecond);
      }
    }
    bitSet.or(cachedSecond);
  }

  @Override
  public boolean isNullable() {
    return any;
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer("(");
    for (int i = 0; i < children.length; i++) {
      if (i > 0)
        result.append(" | ");
      result.append(children[i].toString());
    }
    result.append(')');
    return result.toString();
  }
}
