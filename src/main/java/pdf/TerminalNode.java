package pdf;

import java.util.BitSet;
import java.util.List;

/**
 * Leaf node whose index is its position in the table it was registered in.
 */
public final class TerminalNode extends BitSetNode {
  static final TerminalNode ROOT = new TerminalNode(null);

  /**
   * -1 until numbered by collectNodes; BitSet.set rejects a negative index.
   */
  int index = -1;
  final StyleKey value;

  static {
    // ROOT keeps index 0 and is never added to a table by collectNodes.
    ROOT.index = 0;
  }

  public TerminalNode(StyleKey value) {
    this.value = value;
  }

  public static TerminalNode root() {
    return ROOT;
  }

  /**
   * The copy has index -1 and must be numbered by collectNodes before its bits are marked.
   */
  @Override
  public BitSetNode copy() {
    return new TerminalNode(this.value);
  }

  @Override
  public void fillFirst(BitSet result) {
    result.set(this.index);
  }

  @Override
  public void collectNodes(List table) {
    if (this != ROOT) {
      this.index = table.size();
      table.add(this);
    }
  }

  @Override
  public void linkFollow(BitSet[] dest) {
  }

  @Override
  public void fillLast(BitSet target) {
    target.set(this.index);
  }

  @Override
  public boolean isNullable() {
    return false;
  }

  public StyleKey getValue() {
    return this.value;
  }

  @Override
  public String toString() {
    return (this.value == null) ? "[null]" : this.value.toString();
  }
}
