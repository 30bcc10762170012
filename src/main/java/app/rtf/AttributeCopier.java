/*
 * Strips run properties from a target RunContainer according to a source one, with a Style as
 * context. processPair casts both attributes and hands a RunContainer pair to the subclass's
 * mergeAttributes. The helpers filterIndexes and copyFiltered collect the source's property keys
 * that pass shouldKeep and remove those keys from the target's run properties. shouldKeep compares
 * each value with the resolved value, and boolean values also with the paragraph and context
 * values.
 */
package app.rtf;

import pdf.ColorModels;

abstract class AttributeCopier {
  private Style context;

  protected AttributeCopier(Style wrapped) {
    context = wrapped;
  }
  /**
   * The Style is looked up with the second flag set to true; wrap picks the style-aware subclass,
   * otherwise the plain one.
   */
  static Combiner createWrapper(int style, StyleCollection resolver, boolean wrap) {
    Style output = resolver.getStyleByIdentifier(style, true);
    return wrap ? new StyleAwareHandler(output) : new PlainWrapper(output);
  }
  /**
   * Entries of -1 mark properties filterIndexes did not select; every other entry is passed to
   * remove as it is.
   */
  protected static void markAll(NodeAttributes attrs, int[] indices) {
    for (int index : indices) {
      if (index != -1) {
        attrs.remove(index);
      }
    }
  }
  protected Style getContext() {
    return context;
  }
  /**
   * The merge runs only when both attributes are RunContainers; either way the second argument is
   * returned.
   */
  protected Attribute2 processPair(Attribute2 old, Attribute2 instantiated) {
    RunContainer intern = ColorModels.cast(old, RunContainer.class);
    RunContainer wrapped = ColorModels.cast(instantiated, RunContainer.class);
    if (intern != null && wrapped != null) {
      mergeAttributes(intern, wrapped);
    }

    return instantiated;
  }
  protected abstract void mergeAttributes(RunContainer source, RunContainer target);
  protected boolean isSkipped(int prop) {
    return prop == 190 || prop == 350 || prop == 50;
  }
  /**
   * False with no context; otherwise true when the font helper's value for prop equals the
   * context's value.
   */
  protected boolean matches(int prop, RunContainer parameter) {
    if (getContext() == null) {
      return false;
    } else {
      Object intern = getContext().getPropertyValue(prop, true);
      return parameter.getFontHelper().getValue(prop).equals(intern);
    }
  }
  /**
   * When prop is not skipped, value must be non-null, because valueEquals calls equals on it.
   */
  protected boolean shouldKeep(int prop, Object value, RunContainer parameter) {
    return isSkipped(prop) || valueEquals(prop, value, parameter) || isDefaultFlag(prop, value, parameter);
  }
  /**
   * Slot i holds the key of the i-th run property when it passes shouldKeep, else -1; keys 10 and
   * 20 where only 20 passes give {-1, 20}.
   */
  protected int[] filterIndexes(RunContainer parameter) {
    FormatProperties list = parameter.getRunProps();
    int[] indexes = new int[list.size()];

    for (int i = 0; i < list.size(); ++i) {
      int[] propHolder = new int[]{0};
      Object[] valueHolder = new Object[]{null};
      propHolder[0] = list.keyAt(i);
      valueHolder[0] = list.getValueAt(i);
      int prop = propHolder[0];
      if (shouldKeep(prop, valueHolder[0], parameter)) {
        indexes[i] = prop;
      } else {
        indexes[i] = -1;
      }
    }

    return indexes;
  }
  protected void copyFiltered(RunContainer src, RunContainer dst) {
    int[] indexes = this.filterIndexes(src);
    markAll(dst.getRunProps(), indexes);
  }
  protected boolean valueEquals(int prop, Object value, RunContainer parameter) {
    Object intern = StyleResolver.resolveProperty(parameter, prop);
    return value.equals(intern);
  }
  /**
   * Only BoolExpression values count: true when the paragraph's value for prop is FALSE_VALUE or
   * the context agrees through matches.
   */
  protected boolean isDefaultFlag(int prop, Object value, RunContainer parameter) {
    if (!(value instanceof BoolExpression)) {
      return false;
    } else {
      BoolExpression intern = (BoolExpression)parameter.getParagraphProps().getPropertyValue(prop, false);
      return intern == BoolExpression.FALSE_VALUE || this.matches(prop, parameter);
    }
  }
}
