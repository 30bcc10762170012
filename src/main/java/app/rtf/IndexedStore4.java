/*
 * Declares indexed access: a value getter and setter, plus a label getter.
 */
package app.rtf;

interface IndexedStore4 {
  Object getValue(int index);

  void setValue(int index, Object value);

  Object getLabel(int index);
}
