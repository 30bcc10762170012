/*
 * Mutable holder for a page's width, height and visible and enabled flags. The numbers start at
 * zero and the flags at false until set, and nothing is validated.
 */
package app.rtf;

class PageState {

  private double width;

  private double height;

  private boolean visible;

  private boolean enabled;

  double getWidth() { return width; }

  void setWidth( double width ) {
    this.width = width;
  }

  void setVisible(boolean visible) {
    this.visible=visible;
  }

  double getHeight() {
    return height;
  }

  void setHeight( double height ) {
    this.height = height;
  }

  void setEnabled(boolean enabled) {
    this.enabled=enabled;
  }

  boolean isVisible() { return this.visible; }

  boolean isEnabled() {
    return enabled;
  }
}
