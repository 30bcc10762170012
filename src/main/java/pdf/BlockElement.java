package pdf;

public class BlockElement extends LineMetrics {

	public void write(DashedPen dashedPen) {
		dashedPen.setEndCap(resolveCode());
	}

	public LineMetrics copy() {
		BlockElement copy = new BlockElement();
		copyTo(copy);
		return copy;
	}
}
