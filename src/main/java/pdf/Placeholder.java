/*
 * Holds no state; setEnabled takes a flag and has an empty body.
 */
package pdf;

class Placeholder {
  Placeholder() {
  }

  void setEnabled(boolean flag) {
  }
}
