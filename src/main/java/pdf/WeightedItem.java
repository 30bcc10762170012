package pdf;

/**
 * Pairs a parsed LineStyle with its weight.
 */
public final class WeightedItem {
	private LineStyle item;
	/**
	 * The weight is stored as given, with no range or sign check.
	 */
	private float weight;

	public WeightedItem(LineStyle item, float weight) {
		this.item = item;
		this.weight = weight;
	}

	public LineStyle getItem() {
		return item;
	}

	public float getWeight() {
		return weight;
	}
}
