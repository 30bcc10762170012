/*
 * Bundles one MeasureState and one PageState, both created eagerly and exposed through getters.
 */
package app.rtf;

class DocumentContext {

  private MeasureState styles = new MeasureState();

  private PageState layout = new PageState();

  MeasureState getStyles() {
    return styles;
  }

  PageState getLayout() {
    return this.layout;
  }

}
