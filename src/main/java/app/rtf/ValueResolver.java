/*
 * Resolves formula references into evaluators. resolve first tries
 * TableFunction.createTableFunction and falls back to FormulaRange.evaluateRange with flag true;
 * each path returns the expression it built, or, when only a cell range came back through the
 * one-slot holder array, a ValueResolver over that range, and null otherwise. evaluate then turns
 * the texts of the range's cells into number values.
 */
package app.rtf;

import java.util.Iterator;

import pdf.MessageFormatter;

class ValueResolver implements FormulaEvaluator {
	private ElementList2 source;

	ValueResolver(ElementList2 source) {
	  this.source = source;
	}

	private static Expression evaluateCell(ElementNode cell) throws Exception {
	  String text = MessageFormatter.trim(cell.getText());
	  // Cell text is trimmed; text longer than one character that starts with neither a digit nor
	  // '-' loses only its first character before parsing, for example "$12" becomes "12", since
	  // the end index equals the length.
	  return NumberValue.parse(text.length() <= 1 || Character.isDigit(text.charAt(0)) || text.charAt(0) == '-' ? text : text.substring(1, text.length() - 1 + 1));
	}

	static FormulaEvaluator resolve(CharScanner scanner, String text) throws Exception {
	  FormulaEvaluator evaluator = resolveFromTable(scanner, text);
	  return evaluator == null ? resolveWithFlag(scanner, text, true) : evaluator;
	}

	static FormulaEvaluator resolveWithFlag(CharScanner scanner, String text, boolean flag) throws Exception {
	  ElementList2[] rangeHolder = new ElementList2[]{null};
	  Expression expression = FormulaRange.evaluateRange(scanner, text, flag, rangeHolder);
	  ElementList2 range = rangeHolder[0];
	  return (FormulaEvaluator)(expression != null ? expression : (range != null ? new ValueResolver(range) : null));
	}

	private static FormulaEvaluator resolveFromTable(CharScanner scanner, String text) {
	  ElementList2[] rangeHolder = new ElementList2[]{null};
	  Expression expression = TableFunction.createTableFunction(scanner, text, rangeHolder);
	  ElementList2 range = rangeHolder[0];
	  return (FormulaEvaluator)(expression != null ? expression : (range != null ? new ValueResolver(range) : null));
	}

	@Override
	public Expression evaluate(NodeStack stack) throws Exception {
	  // A single cell gives its number, 0 when its text does not parse, or an error token naming
	  // the start when the start has no cell.
	  if (this.source.isSingleCell()) {
	    if (this.source.getStart().getCell() != null) {
	      Expression value = evaluateCell(this.source.getStart().getCell());
	      return (Expression)(value != null ? value : new NumberValue(0.0D));
	    } else {
	      return new StringToken(MessageFormatter.format("!{0} Is Not In Table", this.source.getStart()));
	    }
	  } else {
	    // For a range, parsed values are collected in cell order. When the range is not skippable,
	    // an unparsed cell before any value adds a RootLevel entry and one after a value ends the
	    // collection; for example cells giving null, 3, null, 5 yield RootLevel, 3. Skippable
	    // ranges just leave unparsed cells out.
	    ColumnLayoutNode result = new ColumnLayoutNode();
	    boolean foundValue = false;
	    Iterator iterator = this.source.iterator();

	    while(iterator.hasNext()) {
	      ElementNode cell = (ElementNode)iterator.next();
	      Expression value = evaluateCell(cell);
	      if (value != null) {
	        result.getFrame().add(value);
	        foundValue = true;
	      } else if (!this.source.isSkippable()) {
	        if (foundValue) {
	          break;
	        }

	        result.getFrame().add(new RootLevel());
	      }
	    }

	    return result;
	  }
	}
}
