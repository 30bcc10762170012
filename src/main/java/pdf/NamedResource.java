/*
 * Holds a kind, a matrix, an order, a name and an enabled flag, all set in the constructors and
 * never reassigned in this class. The four-argument constructor leaves enabled false.
 */
package pdf;

class NamedResource {

	private short kind;
	private AffineMatrix matrix;
	private short order;
	private String name;
	private boolean enabled;

	/**
	 * 创建对象
	 */
	public NamedResource(short kind, AffineMatrix matrix, short order,
			String name) {
		this(kind, matrix, order, name, false);
	}

	/**
	 * 创建对象
	 */
	public NamedResource(short kind, AffineMatrix matrix, short order,
			String name, boolean enabled) {
		this.kind = kind;
		this.matrix = matrix;
		this.order = order;
		this.name = name;
		this.enabled = enabled;
	}

	public AffineMatrix getMatrix() {
		return matrix;
	}

	public String getName() {
		return name;
	}

	public short getKind() {
		return kind;
	}

	public short getOrder() {
		return order;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
