package app.rtf;

class PlacementFactory extends PositionTableFactory {

	PlacementFactory() {
	}

	@Override
	protected PositionTable create() {
			// Each call returns a new ByteValueFactory. No instance is cached.
			return new ByteValueFactory();
	}

}
