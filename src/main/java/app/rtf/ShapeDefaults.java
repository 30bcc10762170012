/*
 * Shared default attributes and matching rules for a family of attribute nodes. A static block
 * fills one FixedFlagsNode instance with default values for a fixed set of keys, and newEmptyAttrs
 * returns that same instance to every caller. matchesShape decides whether a node fits. With the
 * default shape rule, only kind-29 run elements whose paragraph properties report kind 8 match; a
 * subclass that turns the rule off accepts any node that isTextLike accepts.
 */
package app.rtf;

abstract class ShapeDefaults extends NodeAttributes
{
 /**
  * Assigned once when the class loads. Because it is stored here, FixedFlagsNode is itself a
  * ShapeDefaults subclass, and every caller of newEmptyAttrs sees its attributes.
  */
 private static ShapeDefaults defaults;

 static {
  Boolean b = Boolean.FALSE;
  defaults = new FixedFlagsNode();
  defaults.setAttr(15010, Integer.valueOf(0));
  defaults.setAttr(15030, Integer.valueOf(1));
  defaults.setAttr(15040, Character.valueOf('\u0302'));
  defaults.setAttr(15050, b);
  defaults.setAttr(15060, b);
  defaults.setAttr(15070, b);
  defaults.setAttr(15080, b);
  defaults.setAttr(15090, b);
  defaults.setAttr(15100, b);
  defaults.setAttr(15110, b);
  defaults.setAttr(15120, b);
  defaults.setAttr(15130, b);
  defaults.setAttr(15140, b);
  defaults.setAttr(15170, b);
  defaults.setAttr(15160, Boolean.TRUE);
  defaults.setAttr(15180, Character.valueOf('('));
  defaults.setAttr(15190, Character.valueOf(')'));
  defaults.setAttr(15200, Character.valueOf('\u2502'));
  defaults.setAttr(15210, b);
  defaults.setAttr(15220, Integer.valueOf(0));
  defaults.setAttr(15270, Integer.valueOf(0));
  defaults.setAttr(15260, Integer.valueOf(0));
  defaults.setAttr(15230, Integer.valueOf(2));
  defaults.setAttr(15240, b);
  defaults.setAttr(15250, b);
  defaults.setAttr(15290, Integer.valueOf(1));
  defaults.setAttr(15300, Integer.valueOf(0));
  defaults.setAttr(15280, Character.valueOf('\u23df'));
  defaults.setAttr(15310, Boolean.TRUE);
  defaults.setAttr(15320, b);
  defaults.setAttr(15330, b);
  defaults.setAttr(15450, b);
  defaults.setAttr(15340, b);
  defaults.setAttr(15460, Integer.valueOf(0));
  defaults.setAttr(15470, b);
  defaults.setAttr(15480, Integer.valueOf(0));
  defaults.setAttr(15490, Integer.valueOf(0));
  defaults.setAttr(15500, Integer.valueOf(0));
  defaults.setAttr(15510, Integer.valueOf(0));
  defaults.setAttr(15520, b);
  defaults.setAttr(15530, b);
  defaults.setAttr(15045, Integer.valueOf(8747));
  defaults.setAttr(15540, b);
  defaults.setAttr(15550, b);
 }

 static boolean isTextLike(Attribute2 root) {
  switch (root.getNodeKind()) {
  case 9:
  case 10:
  case 13:
  case 15:
  case 21:
  case 26:
  case 27:
   return true;
  case 29:
   // Kind 29 counts only when its paragraph properties are enabled; every kind not listed is
   // rejected.
   return ((RunElement) root).getParagraphProperties().isEnabled();
  default:
   return false;
  }
 }

 boolean matchesShape(Attribute2 node) {
  boolean z = true;
  if (usesShapeRule()) {
   if (node.getNodeKind() != 29 || ((RunElement) node).getParagraphProperties().kind() != 8) {
    z = false;
   }
   return z;
  }
  if (!isTextLike(node)) {
   z = false;
  }
  return z;
 }

 @Override
 protected NodeAttributes newEmptyAttrs() {
  return defaults;
 }

 abstract int kind();

 boolean usesShapeRule() {
  return true;
 }

 boolean isEnabled() {
  return true;
 }
}
