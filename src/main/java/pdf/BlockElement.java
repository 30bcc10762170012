package pdf;

public class BlockElement extends LineEnd {

	public void write(DashedPen dashedPen) {
		dashedPen.setEndCap(resolveCode());
	}

	public LineEnd copy() {
		BlockElement copy = new BlockElement();
		copyTo(copy);
		return copy;
	}
}
