package app.rtf;

import pdf.ValueFormats;

//
//  /// Represents a field whose result text is computed from its form field data.
class FormTextField extends Field {
	@Override
	ExportTask createEvaluator() throws Exception {
		FormField ffData = (FormField) this.getStart().findSiblingOfType(19);

		String text = null;
		// Max length 5 formats the result as a number; 3 and 4 use the text as is; any other value
		// leaves the result alone.
		switch (ffData.getMaxLength()) {
		case 5: {
			String resultText = computeResultText();
			double number = ValueFormats.parseDouble(resultText);
			// Text that does not parse as a number is kept unformatted.
			if (Double.isNaN(number)) {
				setResultText(resultText);
				return null;
			}

			text = ValueFormats.formatDoubleWithPattern(number, ffData.getStatusText(),
					true);

			break;
		}

		case 3:
		case 4: {
			text = computeResultText();
			break;
		}
		default:
			return null;
		}

		setResultText(text);
		return null;
	}

	// Computes the result text through a temporary field that is updated.
	private String computeResultText() throws Exception {
		FieldBeginChar fieldBegin = (FieldBeginChar) this.getStart().findSiblingOfType(16);
		WrapperNode resultNode = (WrapperNode) fieldBegin.findSiblingOfType(17);

		// A temporary field over the same begin, result and end nodes is updated to compute the
		// text. This field itself returns no evaluator.
		Field tempField = ElementFactory2.create(fieldBegin, resultNode, //
				(ToggleElement) resultNode.findSiblingOfType(18));

		tempField.updateNow();

		return tempField.getResultText();
	}
}
