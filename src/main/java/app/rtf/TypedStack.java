package app.rtf;

import java.util.Stack;
import pdf.ColorModels;

class TypedStack extends Stack {

	void pushItem(WidthLayout element) {
		super.push(element);
	}

	WidthLayout peekItem() {
		// pushItem is the typed way in; peekItem casts the top item to WidthLayout.
		return ColorModels.cast(this.peek(), WidthLayout.class);
	}
}
