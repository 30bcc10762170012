package pdf;

/**
 * Pairs a parsed ArgbColor with its weight.
 */
public final class WeightedItem {
	private ArgbColor item;
	/**
	 * The weight is stored as given, with no range or sign check.
	 */
	private float weight;

	public WeightedItem(ArgbColor item, float weight) {
		this.item = item;
		this.weight = weight;
	}

	public ArgbColor getItem() {
		return item;
	}

	public float getWeight() {
		return weight;
	}
}
