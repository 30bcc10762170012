/*
 * Classifies integer element-kind codes by bit fields. Bits 0xE000 pick the family: 0x2000 for
 * markers and 0x4000 for type-flagged kinds. Within type-flagged kinds, bits 0xE0 pick one of four
 * subkinds, and levelOf keeps bits 0xF8 to order them.
 */
package pdf;

public class ElementKinds {
  static {
    String[] names = {"None", "TextUnknown", "Text",
      "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace", "EmDash",
      "EnDash", "NonBreakingHyphen", "OptionalHyphen",
      "ZeroWidthNonJoiner", "ZeroWidthJoiner", "Story", "Section",
      "Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page",
      "Column", "Line", "Wrap", "Shape"};
  }

  public static boolean isMarker(int kind) {
    return (kind & 0xE000) == 0x2000;
  }

  public static boolean isNamedElement(int kind) {
    // Example: 0x2010 is a marker whose low byte is 16, so it is named; 0x200F is not.
    return isMarker(kind) && (kind & 0xFF) >= 16;
  }

  public static boolean isTypeFlagged(int kind) {
    return (kind & 0xE000) == 0x4000;
  }

  public static boolean isKindA(int kind) {
    return isTypeFlagged(kind) && (kind & 0xE0) == 0x80;
  }

  public static boolean isKindB(int kind) {
    return isTypeFlagged(kind) && (kind & 0xE0) == 0x60;
  }

  public static boolean isKindC(int kind) {
    return isTypeFlagged(kind) && (kind & 0xE0) == 0x40;
  }

  public static boolean isKindD(int kind) {
    return isTypeFlagged(kind) && (kind & 0xE0) == 0x20;
  }

  /**
   * The reference codes reduce to levels: 0x4021 to 0x20, 0x4061 to 0x60, 0x4049 to 0x48, 0x4052
   * to 0x50 and 0x405B to 0x58. Any code outside the 0x4000 family has level 0, so it counts as
   * before paragraph and fails every OrLater test.
   */
  public static boolean isBeforeParagraph(int kind) {
    return levelOf(kind) < levelOf(0x4021);
  }

  public static boolean isShapeOrLater(int kind) {
    return levelOf(kind) >= levelOf(0x4061);
  }

  public static boolean isParagraphOrLater(int kind) {
    return levelOf(kind) >= levelOf(0x4021);
  }

  public static boolean isColumnOrLater(int kind) {
    return levelOf(kind) >= levelOf(0x4049);
  }

  public static boolean isLineOrLater(int kind) {
    return levelOf(kind) >= levelOf(0x4052);
  }

  public static boolean isWrapOrLater(int kind) {
    return levelOf(kind) >= levelOf(0x405B);
  }

  public static int levelOf(int kind) {
    return isTypeFlagged(kind) ? (kind & 0xF8) : 0;
  }
}
