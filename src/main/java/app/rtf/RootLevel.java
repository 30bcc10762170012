/*
 * Expression subtype that only reports kind 0.
 */
package app.rtf;

class RootLevel extends app.rtf.Expression {
  @Override
  int kind() {
    return 0;
  }
}
