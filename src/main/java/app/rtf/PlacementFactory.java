/*
 * Page builder whose pages are ByteValueFactory instances.
 */
package app.rtf;

class PlacementFactory extends FormattedPageBuilder {

	PlacementFactory() {
	}

	@Override
	protected PositionTable createPage() {
			return new ByteValueFactory();
	}

}
