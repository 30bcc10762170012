package app.rtf;

import java.util.Stack;
import pdf.ColorModels;

class TypedStack extends Stack {

	void pushItem(RtfElement element) {
		super.push(element);
	}

	RtfElement peekItem() {
		// pushItem is the typed way in; peekItem casts the top item to RtfElement.
		return ColorModels.cast(this.peek(), RtfElement.class);
	}
}
