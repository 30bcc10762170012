/*
 * Page builder whose createPage supplies a new ObjectFactory for each page.
 */
package app.rtf;

class LayoutFactory extends FormattedPageBuilder {
    @Override
    protected PositionTable createPage() {
        return new ObjectFactory();
    }
}
