package app.rtf;

/**
 * Plain holder of page width, height and two flags. Nothing is validated, and all values start at
 * zero or false.
 */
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

  // The same pair under the names its readers use: the first value (width) with its flag
  // (enabled), the second value (height) with its flag (visible), as top and bottom or size and
  // space.
  double getFirstValue() { return getWidth(); }

  double getSecondValue() { return getHeight(); }

  double getTop() { return getWidth(); }

  double getBottom() { return getHeight(); }

  double getSize() { return getWidth(); }

  double getSpace() { return getHeight(); }

  boolean hasTop() { return isEnabled(); }

  boolean hasBottom() { return isVisible(); }

  boolean isShown() { return isVisible(); }

  void setWidthSet(boolean set) { setEnabled(set); }

  void setHeightSet(boolean set) { setVisible(set); }
}
