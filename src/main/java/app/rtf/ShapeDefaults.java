package app.rtf;

/**
 * All subclasses share one defaults object; newEmptyAttrs returns that same instance, so a change
 * made through it affects every subclass.
 */
abstract class ShapeDefaults extends NodeAttributes
{
 private static ShapeDefaults defaults;

 static {
  Boolean b = Boolean.FALSE;
  defaults = new FixedFlagsNode();
  defaults.putDefault(15010, Integer.valueOf(0));
  defaults.putDefault(15030, Integer.valueOf(1));
  defaults.putDefault(15040, Character.valueOf('\u0302'));
  defaults.putDefault(15050, b);
  defaults.putDefault(15060, b);
  defaults.putDefault(15070, b);
  defaults.putDefault(15080, b);
  defaults.putDefault(15090, b);
  defaults.putDefault(15100, b);
  defaults.putDefault(15110, b);
  defaults.putDefault(15120, b);
  defaults.putDefault(15130, b);
  defaults.putDefault(15140, b);
  defaults.putDefault(15170, b);
  defaults.putDefault(15160, Boolean.TRUE);
  defaults.putDefault(15180, Character.valueOf('('));
  defaults.putDefault(15190, Character.valueOf(')'));
  defaults.putDefault(15200, Character.valueOf('\u2502'));
  defaults.putDefault(15210, b);
  defaults.putDefault(15220, Integer.valueOf(0));
  defaults.putDefault(15270, Integer.valueOf(0));
  defaults.putDefault(15260, Integer.valueOf(0));
  defaults.putDefault(15230, Integer.valueOf(2));
  defaults.putDefault(15240, b);
  defaults.putDefault(15250, b);
  defaults.putDefault(15290, Integer.valueOf(1));
  defaults.putDefault(15300, Integer.valueOf(0));
  defaults.putDefault(15280, Character.valueOf('\u23df'));
  defaults.putDefault(15310, Boolean.TRUE);
  defaults.putDefault(15320, b);
  defaults.putDefault(15330, b);
  defaults.putDefault(15450, b);
  defaults.putDefault(15340, b);
  defaults.putDefault(15460, Integer.valueOf(0));
  defaults.putDefault(15470, b);
  defaults.putDefault(15480, Integer.valueOf(0));
  defaults.putDefault(15490, Integer.valueOf(0));
  defaults.putDefault(15500, Integer.valueOf(0));
  defaults.putDefault(15510, Integer.valueOf(0));
  defaults.putDefault(15520, b);
  defaults.putDefault(15530, b);
  defaults.putDefault(15045, Integer.valueOf(8747));
  defaults.putDefault(15540, b);
  defaults.putDefault(15550, b);
 }

 /**
  * These kinds are always text-like. Kind 29 is text-like only when its paragraph properties are
  * enabled.
  */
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
   return ((RunElement) root).getParagraphProperties().isEnabled();
  default:
   return false;
  }
 }

 /**
  * With the shape rule, which is the default, only kind-29 nodes whose paragraph properties have
  * kind 8 match. Subclasses that turn the rule off use isTextLike instead.
  */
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

 /**
  * Enters one built-in default into the shared table that newEmptyAttrs hands out.
  */
 void putDefault(int attrId, Object value) {
  setAttr(attrId, value);
 }
}
