/*
 * Builds a shape object from a custom shape element and its enhanced-geometry children, turning
 * view box, path, modifier, equation, handle, text-area, glue-point and extrusion attributes into
 * numbered attributes on a StyleDefaults that is copied onto the shape. load drives the order:
 * first the shape's own attributes, then its content and children, and for each enhanced-geometry
 * element its attributes, guides and handles, formulas, and finally paths, text areas and glue
 * points. Guide formulas are rewritten from infix to postfix and then into ShapeFlags records,
 * with intermediate results referenced as '#' numbers. Bounds, the token list, the guide list and
 * the overflow flag are instance state shared across these steps.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Stack;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.MessageFormatter;
import pdf.ValueFormats;
import pdf.ListUtils;
import pdf.StringBuilderUtil;
import pdf.MathUtils;
import pdf.XmlCursor;
import pdf.Angles;

/**
 * load creates the ShapeObject and StyleDefaults afresh, but tokens, guides and hasOverflowRef
 * start empty only at construction and load does not reset them, so each reader instance serves
 * one shape.
 */
class EnhancedGeometryReader {
	private ShapeObject context;
	/**
	 * Raw space-split tokens from text-areas and glue-points, kept until applyTextAreas and
	 * applyEquationPairs resolve them after the guides are read, since '?' names look up the guide
	 * list.
	 */
	private String[] textAreaTokens, pairTokens;
	private FrameFlags[] handles;
	/**
	 * View box bounds as read by readBounds; they stay 0 until then and feed the left, top, right
	 * and bottom keyword resolution.
	 */
	private int leftBound, topBound, widthBound, heightBound;
	private StyleDefaults props;
	/**
	 * Set through setFilled before load; decides whether parsePathData wraps a points list as 'F
	 * ... N' or '... Z N'.
	 */
	private boolean filled = false;
	/**
	 * Names are matched by position: every switch case number below is the index of its name here,
	 * e.g. 20 is enhanced-path and 52 is glue-point-leaving-directions, so inserting or reordering
	 * names shifts every case.
	 */
	private static final StringIndexMap keywords = new StringIndexMap(
			"enhanced-geometry", "viewBox", "points", "transform", "equation",
			"handle", "handle-position", "handle-mirror-horizontal",
			"handle-mirror-vertical", "handle-switched",
			"handle-range-x-minimum", "handle-range-x-maximum",
			"handle-range-y-minimum", "handle-range-y-maximum", "left", "top",
			"right", "bottom", "name", "formula", "enhanced-path", "modifiers",
			"text-path", "text-areas", "mirror-horizontal", "mirror-vertical",
			"path-stretchpoint-x", "path-stretchpoint-y", "extrusion-color",
			"extrusion", "shade-mode", "projection", "extrusion-brightness",
			"extrusion-shininess", "extrusion-specularity",
			"extrusion-diffusion", "extrusion-metal",
			"extrusion-rotation-angle", "extrusion-origin",
			"extrusion-first-light-direction",
			"extrusion-second-light-direction",
			"extrusion-rotation-center", "extrusion-skew", "extrusion-depth",
			"extrusion-viewpoint", "extrusion-first-light-level",
			"extrusion-second-light-level", "extrusion-first-light-harsh",
			"extrusion-second-light-harsh", "extrusion-light-face",
			"glue-point-type", "glue-points",
			"glue-point-leaving-directions");

	/**
	 * Resolves glue-points tokens in pairs into Position values stored as attribute 337; with an
	 * odd count the last token is dropped, e.g. five tokens give two positions. Nothing is set
	 * when the attribute was absent.
	 */
	private void applyEquationPairs() {
		Position[] pairs;

		if(pairTokens == null) return;
		pairs = new Position[pairTokens.length / 2];

		for (int i = 0; i < pairs.length; i++)
			pairs[i] = new Position(resolveOperand(pairTokens[i * 2]),
					resolveOperand(pairTokens[(i * 2) + 1]));

		props.setAttr(337, pairs);
	}

	/**
	 * Walks the shared tokens list, pairing each command character with the coordinate strings
	 * after it, and stores the coordinates as attribute 325 and the commands as 326. A command
	 * whose PathCommand size is zero is recorded at once; any other is recorded again for every
	 * group of size*2 strings after it, so with size 1 'L 0 0 10 10' records L twice with two
	 * Positions. Stray tokens are skipped one at a time, and a trailing group too short to
	 * complete ends the walk.
	 */
	private void applyPaths() {
		ArrayList ops = new ArrayList();
		ArrayList verbs = new ArrayList();
		PathCommand fix;
		int opcode = -1, i = 0;

		// Placeholder so getSize can be called before the first command; while opcode is still -1,
		// operands are skipped.
		fix = new PathCommand();

		while (i < tokens.size()) {
			if (isCommandChar(tokens.get(i))) {
				opcode = StyleConverter.numberFormatCode(((Character) tokens
						.get(i)).charValue());

				// Opcodes 2, 3 and 4 get a point count of zero; every other opcode gets one.
				int pointCount = opcode != 3 && opcode != 4 && opcode != 2 ? 1
						: 0;

				fix = new PathCommand(opcode, pointCount);

				if (fix.getSize() == 0)
					ListUtils.append(verbs, fix);

				i++;
				continue;
			}

			if (opcode == -1 || fix.getSize() == 0) {
				i++;
				continue;
			}

			// Not enough tokens remain for a full group, so the walk stops and later tokens stay
			// unread.
			if (i + (fix.getSize() * 2) > tokens.size())
				break;

			boolean complete = true;

			// A non-String token (a command Character) inside the group makes it incomplete; one
			// token is skipped and the loop retries, reaching that command on a later pass.
			for (int k = i; k < i + (fix.getSize() * 2); k++) {
				if (!(tokens.get(k) instanceof String)) {
					complete = false;
					break;
				}
			}

			if (!complete) {
				i++;
				continue;
			}

			if (opcode != -1) {
				ListUtils.append(verbs, fix);

				for (int j = 0; j < fix.getSize(); j++) {
					LevelFlag x = resolveOperand((String) tokens.get(i));
					LevelFlag y = resolveOperand((String) tokens.get(i + 1));

					ListUtils.append(ops, new Position(x, y));
					i += 2;
				}
			}
		}

		Position[] fixes = new Position[ops.size()];

		for (int j = 0; j < ops.size(); j++)
			fixes[j] = (Position) ops.get(j);

		PathCommand[] verbArray = new PathCommand[verbs.size()];

		for (int j = 0; j < verbs.size(); j++)
			verbArray[j] = (PathCommand) verbs.get(j);

		props.setAttr(325, fixes);
		props.setAttr(326, verbArray);
	}

	/**
	 * Groups text-areas tokens by four into SideSet rectangles stored as attribute 343; fewer than
	 * four tokens sets nothing and a remainder is dropped, e.g. ten tokens give two areas.
	 */
	private void applyTextAreas() {
		SideSet[] areas;

		if(textAreaTokens == null) return;
		if(textAreaTokens.length < 4) return;
		areas = new SideSet[textAreaTokens.length / 4];

		for (int i = 0; i + 4 <= textAreaTokens.length; i += 4) {
			SideSet rect = new SideSet();

			rect.first = resolveOperand(textAreaTokens[i]);
			rect.second = resolveOperand(textAreaTokens[i + 1]);
			rect.third = resolveOperand(textAreaTokens[i + 2]);
			rect.fourth = resolveOperand(textAreaTokens[i + 3]);
			areas[i / 4] = rect;
		}

		props.setAttr(343, areas);
	}

	/**
	 * Copies inherited attributes from ck when given, parses the element's own attributes, appends
	 * its text content, reads child elements up to the element's end tag, then copies the
	 * collected props onto the text object and applies padding from the graphic style. The tag
	 * name is captured first because parseShapeBody needs it as the stop marker after the cursor
	 * has moved on.
	 */
	void load(ImportContext ta, ParentNode r, FormatProperties ck) {
		String tag;
		context = new ShapeObject(ta.getDocumentContext());
		tag = ta.getParser().getLocalName();

		if (ck != null)
			ck.copyAttrsTo((NodeAttributes)context.getProperties());
		props = new StyleDefaults();
		// Default for 4155; a text-path value of 'true' later overwrites it with 136.
		props.setAttr(4155, Integer.valueOf(0));
		parseGeometry(ta);
		FrameSizing.appendContent(ta, context.buildText());
		parseShapeBody(ta, tag);
		// Copied only after the body is parsed, so attributes set while reading each
		// enhanced-geometry child are included.
		props.copyAttrsTo(context.buildText());
		FrameSizing.applyPadding(context, (BoxFormat) ta.getListStyles().findInList(
				ta.getStyleNameValue(), "graphic", ta.isInText(), true));
		// hasOverflowRef is set by resolveCoordinate during buildFormulas; such a shape is built
		// but not attached to r.
		if (!hasOverflowRef)
			r.appendChild(context);
	}

	/**
	 * Reads the attributes of an enhanced-geometry element into props, or into fields for later
	 * steps. The view box defaults to 0 0 21600 21600, and applyViewBox and readBounds run only
	 * after the loop, so the bounds reflect the final view box whatever the attribute order; 4096
	 * records which mirror attributes appeared.
	 */
	private void parseProperties(ImportContext ta) {
		XmlCursor za;
		String viewBox = "0 0 21600 21600";
		boolean flipX = false, flipY = false;
		int pathCount = 0;
		za = ta.getParser();

		while (za.hasMoreAttributes()) {
			switch (keywords.indexOf(za.getLocalName())) {
			case 1:
				viewBox = za.getText();
				break;
			case 20:
				// The enhanced-path is only tokenized here; applyPaths turns the tokens into
				// commands after the guides are read.
				tokenize(za.getText());
				break;
			case 21:
				applyAdjustments(za.getText());
				break;
			case 22: {
				boolean flag = "true".equals(za.getText());
				props.setAttr(241, flag);

				if (flag) {
					// The current text is captured before the child nodes are cleared, so it
					// survives as attribute 192.
					Object content = context.getText();
					context.childNodes().clear();
					props.setAttr(4155, 136);

					props.setAttr(192, content);
				}
				break;
			}
			case 23:
				this.textAreaTokens = MessageFormatter.split(
						MessageFormatter.trim(
						za.getText()), ' ');
				break;
			case 24:
				// pathCount encodes the mirror attributes: 1 is horizontal, 2 vertical, 3 both.
				// The attribute's presence alone counts; its text is not read.
				if(pathCount == 2) pathCount = 3;
				else pathCount = 1;
				break;
			case 25:
				if(pathCount == 1) pathCount = 3;
				else pathCount = 2;
				break;
			case 26:
				// The stretchpoint attributes only set the flags later passed as flipX and flipY
				// to applyViewBox.
				flipX = true;
				break;
			case 27:
				flipY = true;
				break;
			case 29:
				if ("true".equals(za.getText())) {
					props.setAttr(700, true);
				}
				break;
			case 30:
				props.setAttr(713, "draft".equals(za.getText()) ? 1 : 0);
				break;
			case 31:
				if ("perspective".equals(za.getText())) {
					props.setAttr(765, false);
				}
				break;
			case 32:
				props.setAttr(722, StyleNames.parseFractionInt(za.getText()));
				break;
			case 33: {
				int i;

				// The percent sign is removed, then the value is divided by ten in integer
				// division, e.g. '55%' gives 55 and stores 5; an unparsable value leaves 642
				// unset.
				i = ValueFormats.parseIntRounded(za.getText().replace("%", ""));

				if (i != Integer.MIN_VALUE)
					props.setAttr(642, i / 10);
				break;
			}
			case 34:
				props.setAttr(640, StyleNames.parseFractionInt(za.getText()));
				break;
			case 35:
				props.setAttr(641, StyleNames.parseFractionInt(za.getText()));
				break;
			case 36:
				if ("true".equals(za.getText())) {
					props.setAttr(701, true);
				}
				break;
			case 37:
				// Only two ids here; the -1 makes setPropertyTriple skip any third value.
				setPropertyTriple(props, 705, 704, -1, za.getText());
				break;
			case 38:
				setPropertyTriple(props, 718, 719, -1, za.getText());
				break;
			case 39:
				setPropertyTriple(props, 723, 724, 725, za.getText());
				break;
			case 40:
				setPropertyTriple(props, 727, 728, 729, za.getText());
				break;
			case 41:
				setPropertyTriple(props, 710, 711, 712, za.getText());
				break;
			case 42: {
				String[] parts = MessageFormatter.split(za.getText(), ' ');
				int maybeInt;

				// Needs exactly two space-separated parts: the first, if numeric, sets 721, and
				// the second is read as an angle into 720.
				if (parts.length == 2) {
					maybeInt = ValueFormats.parseIntRounded(parts[0]);

					if (maybeInt != Integer.MIN_VALUE)
						props.setAttr(721, maybeInt);
					props.setAttr(720, StyleNames.parseAngleToInt(parts[1]));
				}
				break;
			}
			case 43: {
				String[] parts = MessageFormatter.split(za.getText(), ' ');
				// Needs exactly two parts: a length into 645, and a number converted by
				// Angles.toEmuFromPoints12700 into 644, where an unparsable number becomes zero.
				if (parts.length == 2) {
					props.setAttr(645, StyleNames.parseLengthToEmu(
							parts[0]));
					props.setAttr(644, Angles.toEmuFromPoints12700(
							ValueFormats.parseDoubleOrZero(parts[1])));
				}
				break;

			}
			case 44: {
				// Parentheses are stripped, so '(1cm 2cm 3cm)' splits into three lengths for 715
				// to 717; any other count is ignored.
				String[] parts = MessageFormatter.split(za.getText().replace("(", "")
						.replace(")", ""), ' ');
				if (parts.length == 3) {
					props.setAttr(715, StyleNames.parseLengthToEmu(parts[0]));
					props.setAttr(716, StyleNames.parseLengthToEmu(parts[1]));
					props.setAttr(717, StyleNames.parseLengthToEmu(parts[2]));
				}
				break;
			}
			case 45:
				props.setAttr(726, StyleNames.parseRoundedInt(za.getText()));
				break;
			case 46:
				props.setAttr(730, StyleNames.parseRoundedInt(za.getText()));
				break;
			case 47:
				if ("false".equals(za.getText())) {
					props.setAttr(766, false);
				}
				break;
			case 48:
				if ("true".equals(za.getText())) {
					props.setAttr(767, true);
				}
				break;
			case 49:
				if ("false".equals(za.getText())) {
					props.setAttr(703, false);
				}
				break;
			case 50:
				props.setAttr(344, StyleConverter.wrapId(za.getText()));
				break;
			case 51:
				this.pairTokens = MessageFormatter.split(
						MessageFormatter.trim(
						za.getText()), ' ');
				break;
			case 52: {
				// Comma-separated angles, each trimmed of spaces, stored in input order as an int
				// array in 338.
				String[] parts = MessageFormatter.split(za.getText(), ',');
				int angles[] = new int[parts.length];

				for (int i = 0; i < parts.length; i++)
					angles[i] = StyleNames.parseAngleToInt(
							MessageFormatter.trim(
							parts[i], ' '));
				props.setAttr(338, angles);
				break;
			}
			}
		}

		ImportContext.applyViewBox(ta, viewBox, flipX, flipY, props);
		readBounds();
		props.setAttr(4096, pathCount);
	}

	/**
	 * Copies view box attributes 4125 to 4128 into the bound fields; an absent attribute keeps the
	 * field's previous value rather than resetting it.
	 */
	private void readBounds() {
		Object left, top, width, height;
		left = props.getAttr(4125);
		top = props.getAttr(4126);
		width = props.getAttr(4127);
		height = props.getAttr(4128);

		if (left != null)
			leftBound = ((Integer) left).intValue();

		if (top != null)
			topBound = ((Integer) top).intValue();

		if (width != null)
			widthBound = ((Integer) width).intValue();

		if (height != null)
			heightBound = ((Integer) height).intValue();
	}

	/**
	 * Encodes one formula operand as the int stored in a ShapeFlags slot. Blank gives 0, 'pi'
	 * gives 3, and the edge keywords give bounds such as right = leftBound + widthBound. '#n'
	 * gives n, '?name' gives 1024 plus the guide index, '$n' gives 327 + n, and a plain integer
	 * gives itself. Keywords are compared case-insensitively. An unmatched '?name' or an
	 * unparsable '#' or '$' value falls through to the later checks.
	 */
	private int resolveCoordinate(String str) {
		if (!StringUtil.hasText(str))
			return 0;

		if ("pi".equals(str.toLowerCase()))
			return 3;

		if ("left".equals(str.toLowerCase()))
			return leftBound;

		if ("top".equals(str.toLowerCase()))
			return topBound;

		if ("right".equals(str.toLowerCase()))
			return leftBound + widthBound;

		if ("bottom".equals(str.toLowerCase()))
			return topBound + heightBound;

		if (str.charAt(0) == '#') {
			int idx = ValueFormats.parseIntRounded(str.substring(1));

			if (idx != Integer.MIN_VALUE)
				return idx;
		}

		// guide references are numbered from 1024; beyond 1151 the shape is not added
		if (str.charAt(0) == '?') {
			for (int i = 0; i < guides.size(); i++) {

				if (MessageFormatter.areEqual(((KeyValue2) guides
						.get(i)).key, str.substring(1))) {
					if (1024 + i > 1151)
						hasOverflowRef = true;
					return 1024 + i;
				}
			}
		}

		// '$n' refers to modifier n, which applyAdjustments stores at 327 + n, e.g. '$2' gives
		// 329.
		if (str.charAt(0) == '$') {
			int val = ValueFormats.parseIntRounded(str.substring(1));

			if (val != Integer.MIN_VALUE)
				return 327 + val;
		}

		int val = ValueFormats.parseIntRounded(str);

		if (val != Integer.MIN_VALUE)
			return val;
		return 0;
	}

	/**
	 * Encodes a handle-position part as a VarIntCode kind and value. Each edge keyword yields a
	 * kind and value picked by xAxis, '?name' gives kind 4 with the guide index, '$n' kind 5 with
	 * n, an integer kind 6 with itself, and anything else the default VarIntCode. Because handles
	 * are read in the same loop as equations, only guides already appended can match.
	 */
	private VarIntCode resolveOperandType(String token, boolean xAxis) {
		switch (keywords.indexOf(token)) {
		case 14:
			return new VarIntCode(xAxis ? 1 : 6, xAxis ? 0 : leftBound
					+ widthBound);
		case 15:
			return new VarIntCode(xAxis ? 6 : 1, xAxis ? topBound : 0);
		case 16:
			return new VarIntCode(xAxis ? 2 : 6, xAxis ? 0 : leftBound
					+ widthBound);
		case 17:
			return new VarIntCode(xAxis ? 6 : 2, xAxis ? topBound
					+ heightBound : 0);
		}

		if (token.charAt(0) == '?') {
			for (int i = 0; i < guides.size(); i++) {
				if (MessageFormatter.areEqual(((KeyValue2) guides
						.get(i)).key, token.substring(1)))
					return new VarIntCode(4, i);
			}
		}

		if (token.charAt(0) == '$') {
			int val = ValueFormats.parseIntRounded(token.substring(1));

			if (val != Integer.MIN_VALUE)
				return new VarIntCode(5, val);
		}

		int val = ValueFormats.parseIntRounded(token);

		if (val != Integer.MIN_VALUE)
			return new VarIntCode(6, val);
		return new VarIntCode();
	}

	/**
	 * Blank parts are skipped, so an absent value leaves the id unset.
	 */
	private static void setPropertyValue(StyleDefaults save, int propId,
			String val) {
		if (StringUtil.hasText(val))
			save.setAttr(propId, Integer.valueOf(StyleNames.parseRoundedInt(val)));
	}

	/**
	 * Strips parentheses and splits on spaces, assigning up to three parts in order and skipping
	 * any id of -1 or missing part, e.g. '(1 2)' with ids 723, 724 and 725 sets only 723 and 724.
	 */
	private static void setPropertyTriple(StyleDefaults save, int prop1,
			int prop2, int prop3, String triple) {
		String[] str = MessageFormatter.split(triple.replace("(", "")
				.replace(")", ""), ' ');

		if (prop1 != -1)
			setPropertyValue(save, prop1, str[0]);

		if (str.length > 1 && prop2 != -1)
			setPropertyValue(save, prop2, str[1]);

		if (str.length > 2 && prop3 != -1)
			setPropertyValue(save, prop3, str[2]);
	}

	/**
	 * Only these letters start a command in applyPaths; other Character tokens from tokenize count
	 * as non-String operands there and are skipped.
	 */
	private static boolean isCommandChar(Object obj) {
		return obj instanceof Character
				&& "ABCFLMNQSTUVWXYZ".indexOf(((Character) obj).charValue()) != -1;
	}

	/**
	 * Shared ImportContext parsers consume their attributes first. After that, a view box updates
	 * the bounds, a points list becomes an implicit path, and the transform text is kept so it is
	 * applied once after all attributes, using the last value or an empty string.
	 */
	private void parseGeometry(ImportContext ta) {
		XmlCursor za;
		ta.setStyleName((String) null);
		String transform = "";
		za = ta.getParser();

		while (za.hasMoreAttributes()) {
			if (ta.parseAttribute(ta.getParser(), props))
				continue;

			if (ImportContext.parseFrameAnchor(ta, props))
				continue;

			if (ImportContext.parseDrawingNumber(ta, props))
				continue;

			switch (keywords.indexOf(za.getLocalName())) {
			case 1:
				ImportContext.applyViewBox(ta, za.getText(), false, false,
						props);
				readBounds();
				break;
			case 2:
				parsePathData(za.getText());
				break;
			case 3:
				transform = za.getText();
				break;
			}
		}

		ImportContext.applyTransform(props, transform);
	}

	private static boolean isOperator(char character) {
		return character == '+' || character == '-' || character == '*'
				|| character == '/';
	}

	/**
	 * Multiplication and division bind tighter than addition and subtraction; any other character
	 * gets 0.
	 */
	private static int operatorPrecedence(char operator) {
		switch (operator) {
		case '+':
		case '-':
			return 1;
		case '/':
		case '*':
			return 2;
		}

		return 0;
	}

	/**
	 * Recognizes an operator whether it sits on the stack as a Character or appears as a
	 * one-character String.
	 */
	private static boolean isOperatorToken(Object token) {
		if (token instanceof Character)
			return isOperator(((Character) token).charValue());
		else if (token instanceof String)
			return isSingleOperator((String) token);
		return false;
	}

	/**
	 * Tries to express a whole guide as one ShapeFlags by matching its postfix tokens against
	 * fixed shapes keyed by token count. Slots follow createFormula's (kind, p2, p3, p1) order: 'a
	 * b + c -' gives kind 0 with p1 a, p3 b and p2 c. Returns null when no count matches; if the
	 * count matches but the operators do not, the initial blank ShapeFlags is returned and
	 * expandFormula does not fall back to splitting.
	 */
	private ShapeFlags[] matchFormulaPattern(int startIndex) {
		String[] tokens;
		String value;
		ShapeFlags[] formulas;

		value = toPostfix(((KeyValue2) guides.get(startIndex)).value);
		tokens = MessageFormatter.split(value, ' ');
		formulas = new ShapeFlags[] { new ShapeFlags() };

		if (tokens.length == 1) {
			formulas[0] = createFormula(0, "0", "0", tokens[0]);
		} else if (tokens.length == 3 && isOperand(tokens[0])
				&& isOperand(tokens[1]) && "atan2".equals(tokens[2])) {
			// In 'a b atan2', a goes to p3 and b to p1.
			formulas[0] = createFormula(8, "0", tokens[0], tokens[1]);
		} else if (tokens.length == 4 && isOperand(tokens[0])
				&& isOperand(tokens[1]) && "*".equals(tokens[3])) {
			// In 'a b sin *', b is the function argument in p3 and a the factor in p1, the same
			// slots expandFormula uses for a lone sin with p1 '1'.
			if ("sin".equals(tokens[2]))
				formulas[0] = createFormula(9, "0", tokens[1], tokens[0]);
			if ("cos".equals(tokens[2]))
				formulas[0] = createFormula(10, "0", tokens[1], tokens[0]);
			if ("tan".equals(tokens[2]))
				formulas[0] = createFormula(16, "0", tokens[1], tokens[0]);
		} else if (tokens.length == 5 && isOperand(tokens[0])
				&& isOperand(tokens[1]) && isOperand(tokens[3])) {
			if ("+".equals(tokens[2]) && "-".equals(tokens[4]))
				formulas[0] = createFormula(0, tokens[3], tokens[1], tokens[0]);
			if ("*".equals(tokens[2]) && "/".equals(tokens[4]))
				formulas[0] = createFormula(1, tokens[3], tokens[1], tokens[0]);
			if ("+".equals(tokens[2]) && "/".equals(tokens[4]))
				formulas[0] = createFormula(2, tokens[3], tokens[1], tokens[0]);
		} else if (tokens.length == 6 && isOperand(tokens[0])
				&& isOperand(tokens[1]) && isOperand(tokens[2])
				&& "atan2".equals(tokens[3]) && "*".equals(tokens[5])) {
			if ("cos".equals(tokens[4]))
				formulas[0] = createFormula(11, tokens[1], tokens[2],
						tokens[0]);
			if ("sin".equals(tokens[4]))
				formulas[0] = createFormula(12, tokens[1], tokens[2],
						tokens[0]);
		} else if (tokens.length == 9 && isOperand(tokens[0])
				&& isOperand(tokens[1]) && isOperand(tokens[2])
				&& "*".equals(tokens[3]) && "+".equals(tokens[4])
				&& isOperand(tokens[5]) && isOperand(tokens[6])
				&& "*".equals(tokens[7]) && "-".equals(tokens[8])) {
			// Only tokens 0, 1 and 5 are used; the others need only have the expected kinds.
			formulas[0] = createFormula(14, tokens[5], tokens[1], tokens[0]);
		} else if (tokens.length == 12 && isOperand(tokens[0])
				&& isOperand(tokens[3])) {
			if (isOperand(tokens[1]) && "*".equals(tokens[2])
					&& isOperand(tokens[4]) && "*".equals(tokens[5])
					&& "+".equals(tokens[6]) && isOperand(tokens[7])
					&& isOperand(tokens[8]) && "*".equals(tokens[9])
					&& "+".equals(tokens[10]) && "sqrt".equals(tokens[11])) {
				formulas[0] = createFormula(7, tokens[7], tokens[3], tokens[0]);
			}
			if ("1".equals(tokens[1]) && isOperand(tokens[2]) && "/".equals(tokens[4])
					&& isOperand(tokens[5]) && isOperand(tokens[6])
					&& "/".equals(tokens[7]) && "*".equals(tokens[8])
					&& "-".equals(tokens[9]) && "sqrt".equals(tokens[10])
					&& "*".equals(tokens[11])) {
				formulas[0] = createFormula(15, tokens[0], tokens[3], tokens[2]);
			}
		} else {
			return null;
		}

		return formulas;
	}

	/**
	 * Converts an infix guide formula into space-separated postfix with a shunting-yard pass.
	 * Digits, '$' and '?' names and keyword operands go to the output; function names and '(' go
	 * on opStack; operators first pop those of equal or higher precedence. For example '?a - ?b *
	 * 2' becomes '?a ?b 2 * -' and 'min(?a,?b)' becomes '?a ?b min'.
	 */
	private static String toPostfix(String expr) {
		Stack opStack = new Stack();
		StringBuilder builder = new StringBuilder();
		int wordLength, opKind;
		// inName: reading the name after '?'; afterParen: the previous character was '('
		boolean inName = false, afterParen = false;

		for (int i = 0; i < expr.length(); i++) {
			char ch = expr.charAt(i);
			// Both return the length of a name starting at i, or 0, so a match can be copied or
			// skipped in one step.
			wordLength = functionKind(expr.substring(i));
			opKind = operandKind(expr.substring(i));

			if ((Character.isDigit(ch) && !inName)
					|| (Character.isLetterOrDigit(ch) && inName))
				builder.append(ch);

			if (!inName) {
				if (opKind != 0)
					builder.append(expr.substring(i, i + opKind));

				if (wordLength != 0) {
					opStack.push(expr.substring(i, i + wordLength));
					// Skips the rest of the function name; the loop's i++ consumes its last
					// character.
					i += wordLength - 1;
				}
			}

			if (ch == ' ')
				inName = false;

			if (ch == '(') {
				opStack.push(ch);
			} else if (ch == ',' || ch == ')') {
				popUntilParen(opStack, builder, ch == ',');

				// After a closing parenthesis, a function name left beneath it is emitted, placing
				// e.g. sin after its argument.
				if (ch == ')' && opStack.size() > 0
						&& functionKind(opStack.peek().toString()) > 0)
					StringBuilderUtil.appendFormat(builder, " {0}", new Object[] { opStack
							.pop() });
				inName = false;
			} else if (ch == '$') {
				builder.append(ch);
				inName = false;
			} else if (ch == '?') {
				builder.append(ch);
				inName = true;
			} else if (isOperator(ch)) {
				pushOperator(ch, builder, opStack, i == 0, afterParen);
				inName = false;
			}

			afterParen = ch == '(';
		}

		flushOperators(builder, opStack);
		return builder.toString();
	}

	/**
	 * Reads one handle element into FrameFlags. The position parts are encoded by
	 * resolveOperandType per axis, the three boolean attributes go to bold, blink and shadow, and
	 * any range attribute sets underline and replaces its bound. Unset lower bounds stay
	 * Integer.MIN_VALUE and upper bounds Integer.MAX_VALUE; x ranges resolve with x true, y ranges
	 * with false.
	 */
	private FrameFlags parseHandle(ImportContext ct) {
		XmlCursor cursor = ct.getParser();
		FrameFlags handle = new FrameFlags();
		handle.bitmapSet = new LevelFlag(Integer.MIN_VALUE);
		handle.colorSet = new LevelFlag(Integer.MAX_VALUE);
		handle.patternSet = new LevelFlag(Integer.MIN_VALUE);
		handle.lineSet = new LevelFlag(Integer.MAX_VALUE);

		while (cursor.hasMoreAttributes()) {
			switch (keywords.indexOf(cursor.getLocalName())) {
			case 6:
				String[] parts = MessageFormatter.split(cursor.getText(), ' ');

				// The position must be exactly two space-separated parts, else both borders stay
				// unset.
				if (parts.length == 2) {
					handle.leftBorder = resolveOperandType(parts[0], true);
					handle.rightBorder = resolveOperandType(parts[1], false);
				}
				break;
			case 7:
				handle.bold = "true".equals(cursor.getText());
				break;
			case 8:
				handle.blink = "true".equals(cursor.getText());
				break;
			case 9:
				handle.shadow = "true".equals(cursor.getText());
				break;
			case 10:
				handle.underline = true;
				handle.bitmapSet = resolveValue(cursor.getText(), true);
				break;
			case 11:
				handle.underline = true;
				handle.colorSet = resolveValue(cursor.getText(), true);
				break;
			case 12:
				handle.underline = true;
				handle.patternSet = resolveValue(cursor.getText(), false);
				break;
			case 13:
				handle.underline = true;
				handle.lineSet = resolveValue(cursor.getText(), false);
				break;
			}
		}

		return handle;
	}

	/**
	 * Moves the operators above the nearest '(' to the output. Throws IllegalStateException if the
	 * stack empties without reaching '(', and java.util.Stack throws EmptyStackException if it is
	 * already empty on entry.
	 */
	private static void popUntilParen(Stack opStack, StringBuilder builder,
			boolean comma) {
		// a closing parenthesis also removes its '('; a comma leaves it on the stack
		if (!comma) {
			while (true) {
				char ch = ((Character) opStack.pop()).charValue();

				if (ch == '(')
					return;

				StringBuilderUtil.appendFormat(builder, " {0}", new Object[] { Character
						.valueOf(ch) });
				if (opStack.size() == 0)
					throw new IllegalStateException("ODT formula is wrong");
			}
		}

		while (true) {
			char ch = ((Character) opStack.peek()).charValue();

			if (ch == '(')
				break;

			opStack.pop();
			StringBuilderUtil.appendFormat(builder, " {0}", new Object[] { Character
					.valueOf(ch) });
			if (opStack.size() == 0)
				throw new IllegalStateException("ODT formula is wrong");
		}

		// Separates the argument just finished from the next one; the ')' path returns earlier
		// without adding it.
		builder.append(' ');
	}

	/**
	 * Anything that is neither a function name nor a one-character operator counts as an operand,
	 * including '#n', '?name', '$n' and numbers.
	 */
	private static boolean isOperand(String token) {
		return functionKind(token) == 0 && !isSingleOperator(token);
	}

	/**
	 * Returns the length of a keyword operand matched as a prefix of part, so toPostfix can copy
	 * it whole, e.g. 'bottom' gives 6. Only 'pi' and 'top' ignore case.
	 */
	private static int operandKind(String part) {
		if (part.toLowerCase().startsWith("pi"))
			return 2;
		if (part.toLowerCase().startsWith("top"))
			return 3;
		if (part.startsWith("left"))
			return 4;
		if (part.startsWith("right") || part.startsWith("width"))
			return 5;
		if (part.startsWith("bottom") || part.startsWith("height"))
			return 6;
		if (part.startsWith("hasfill"))
			return 7;
		if (part.startsWith("xstretch") || part.startsWith("ystretch")
				|| part.startsWith("logwidth"))
			return 8;
		if (part.startsWith("hasstroke") || part.startsWith("logheight"))
			return 9;
		return 0;
	}

	/**
	 * Returns the name length of a function at the start of part (2 for if, 3 for abs, sin, cos,
	 * tan, min and max, 4 for sqrt and atan, 5 for atan2), or 0. atan2 is tested before atan so
	 * that 'atan2(' is read as five characters.
	 */
	private static int functionKind(String part) {
		if (part.toLowerCase().startsWith("if"))
			return 2;
		if (part.startsWith("abs") || part.startsWith("sin")
				|| part.startsWith("cos") || part.startsWith("tan")
				|| part.startsWith("min") || part.startsWith("max"))
			return 3;
		if (part.startsWith("atan2"))
			return 5;
		if (part.startsWith("sqrt") || part.startsWith("atan"))
			return 4;
		return 0;
	}

	private static boolean isSingleOperator(String token) {
		return token.length() == 1 && isOperator(token.charAt(0));
	}

	/**
	 * Stores up to the first eight modifier values, rounded, as attributes 327 to 334, which '$n'
	 * operands refer to. Unparsable entries leave their slot unset, e.g. '5400 x 10800' sets only
	 * 327 and 329.
	 */
	private void applyAdjustments(String str) {
		String[] val = MessageFormatter.split(MessageFormatter.trim(str),
				' ');

		for (int i = 0; i < val.length && i < 8; i++) {
			double val2 = ValueFormats.parseDouble(val[i]);

			if (!Double.isNaN(val2)) {
				props.setAttr(327 + i, Integer
						.valueOf((int) MathUtils.round(val2)));
			}
		}
	}

	/**
	 * Turns one guide into ShapeFlags records, using a whole-formula match if one is found.
	 * Otherwise the postfix tokens are evaluated on an operand stack: each operator or function
	 * makes one record and pushes a '#' reference to it for later operators, and the last record
	 * is the guide's result. Throws IllegalStateException when operands remain unused.
	 */
	private ShapeFlags[] expandFormula(int startIndex, int offset) {
		ShapeFlags[] formulas;
		String[] tokens;
		String value;
		ArrayList result;
		Stack opStack;

		formulas = matchFormulaPattern(startIndex);

		if (formulas != null)
			return formulas;

		value = toPostfix(((KeyValue2) guides.get(startIndex)).value);
		tokens = MessageFormatter.split(value, ' ');
		result = new ArrayList();
		opStack = new Stack();

		for (int i = 0; i < tokens.length; i++) {
			String token;
			boolean lastToken;
			token = tokens[i];
			lastToken = i == tokens.length - 1;

			if (isOperand(token)) {
				opStack.push(token);
			} else if (isSingleOperator(token) || functionKind(token) > 0) {
				// Arguments evaluate left to right, so the first pop, the right operand, fills the
				// earlier parameter. For '+', p3 gets the right operand and p1 the left; '-' and
				// '/' put the right operand in p2 and the left in p3, keeping the slot order
				// matchFormulaPattern uses.
				if ("+".equals(token))
					addFormula(result, 0, opStack, offset, lastToken, "0",
							(String) opStack.pop(), (String) opStack.pop());
				if ("-".equals(token))
					addFormula(result, 0, opStack, offset, lastToken, (String) opStack
							.pop(), (String) opStack.pop(), "0");
				if ("*".equals(token))
					addFormula(result, 1, opStack, offset, lastToken, "1", (String) opStack
							.pop(), (String) opStack.pop());
				if ("/".equals(token))
					addFormula(result, 1, opStack, offset, lastToken, (String) opStack
							.pop(), (String) opStack.pop(), "1");
				if ("sin".equals(token))
					addFormula(result, 9, opStack, offset, lastToken, "0", (String) opStack
							.pop(), "1");
				if ("cos".equals(token))
					addFormula(result, 10, opStack, offset, lastToken, "0",
							(String) opStack.pop(), "1");
				// if takes three operands: the last pushed goes to p2, the middle one to p3 and
				// the first to p1.
				if ("if".equals(token))
					addFormula(result, 6, opStack, offset, lastToken, (String) opStack
							.pop(), (String) opStack.pop(), (String) opStack
							.pop());
				if ("abs".equals(token))
					addFormula(result, 3, opStack, offset, lastToken, "0", "0", (String) opStack
							.pop());
				if ("sqrt".equals(token))
					addFormula(result, 13, opStack, offset, lastToken, "0", "0", (String) opStack
							.pop());
				if ("min".equals(token))
					addFormula(result, 4, opStack, offset, lastToken, "0",
							(String) opStack.pop(), (String) opStack.pop());
				if ("max".equals(token))
					addFormula(result, 5, opStack, offset, lastToken, "0",
							(String) opStack.pop(), (String) opStack.pop());
				if ("atan2".equals(token))
					addFormula(result, 8, opStack, offset, lastToken, "0", (String) opStack
							.pop(), (String) opStack.pop());
			}
		}

		if (opStack.size() > 0) {
			throw new IllegalStateException("ODT formula is wrong");
		}

		formulas = new ShapeFlags[result.size()];
		for (int i = 0; i < result.size(); i++)
			formulas[i] = (ShapeFlags) result.get(i);
		return formulas;
	}

	/**
	 * Empties the stack at the end of the expression. Operators are emitted one by one;
	 * consecutive non-operator entries are joined and must form a function name, so a leftover '('
	 * makes it throw IllegalStateException.
	 */
	private static void flushOperators(StringBuilder builder, Stack opStack) {
		while (opStack.size() != 0) {
			if (!isOperatorToken(opStack.peek())) {
				StringBuilder operand = new StringBuilder();

				while (opStack.size() != 0 && !isOperatorToken(opStack.peek()))
					operand.append(opStack.pop());

				if (functionKind(operand.toString()) == 0)
					throw new IllegalStateException(
							"ODT formula is wrong");
				StringBuilderUtil.appendFormat(builder, " {0}", new Object[] { operand });
			} else
				StringBuilderUtil.appendFormat(builder, " {0}", new Object[] { opStack
						.pop() });
		}
	}

	/**
	 * Emits a space, then pops and emits stacked operators of equal or higher precedence, so equal
	 * precedence groups left to right. It stops at '(' or a function name and then pushes the new
	 * operator. A '+' or '-' at the start or right after '(' gets a leading 0, e.g. '-?a' becomes
	 * '0 ?a -'.
	 */
	private static void pushOperator(char operator, StringBuilder builder,
			Stack opStack, boolean indexZero, boolean associative) {
		if ((operator == '+' || operator == '-') && (indexZero || associative))
			builder.append("0");

		builder.append(' ');

		while (opStack.size() != 0 && opStack.peek() instanceof Character) {
			char peek = ((Character) opStack.peek()).charValue();

			if (!isOperator(peek) || operatorPrecedence(operator) > operatorPrecedence(peek))
				break;

			StringBuilderUtil.appendFormat(builder, "{0} ", new Object[] { opStack.pop() });
		}

		opStack.push(Character.valueOf(operator));
	}

	/**
	 * Adds flag when the operand is a '#', '?' or '$' reference rather than a literal, e.g. '?a'
	 * in p1 adds 0x20; blank text leaves flags unchanged.
	 */
	private static int adjustIfReference(String str, int flags, int flag) {
		if (!StringUtil.hasText(str))
			return flags;

		char ch = str.charAt(0);

		if (ch == '#' || ch == '?' || ch == '$')
			return flags + flag;
		return flags;
	}

	/**
	 * p1 goes to width with flag 0x20, p3 to height with 0x40 and p2 to offset with 0x80, each
	 * value encoded by resolveCoordinate. Every caller passes its operands in this (p2, p3, p1)
	 * order.
	 */
	private ShapeFlags createFormula(int opCode, String p2, String p3,
			String p1) {
		ShapeFlags formula = new ShapeFlags();
		formula.kind = opCode;
		formula.width = resolveCoordinate(p1);
		formula.flags = adjustIfReference(p1, formula.flags, 0x20);
		formula.height = resolveCoordinate(p3);
		formula.flags = adjustIfReference(p3, formula.flags, 0x40);
		formula.offset = resolveCoordinate(p2);
		formula.flags = adjustIfReference(p2, formula.flags, 0x80);
		return formula;
	}

	/**
	 * Appends the record and, unless it is the final one, pushes '#N' with N = result size + 1024
	 * + guideCount - 1. buildFormulas passes the index where intermediates will land, so N equals
	 * 1024 plus the record's final table index, matching the '?' encoding; e.g. with one guide,
	 * the first intermediate is '#1025' and lands at index 1.
	 */
	private void addFormula(ArrayList result, int opCode, Stack opStack,
			int guideCount, boolean lastToken, String p2, String p3,
			String p1) {
		ListUtils.append(result, createFormula(opCode, p2, p3, p1));
		if (!lastToken)
			opStack.push(MessageFormatter.format("#{0}", new Object[] { Integer
					.valueOf(result.size() + 0x400 + guideCount - 1) }));
	}

	/**
	 * Index of the first guide with this name, or -1.
	 */
	private int indexOfGuide(String name) {
		for (int i = 0; i < guides.size(); i++) {
			if (MessageFormatter.areEqual(((KeyValue2) guides.get(i)).key,
					name))
				return i;
		}

		return -1;
	}

	/**
	 * Reads child elements until endTag closes. Paragraph content goes through
	 * parseParagraphChild, and each enhanced-geometry element is fully processed by
	 * parseGeometryBody. Handles are set on the ShapeObject as property 341, not on props.
	 */
	private void parseShapeBody(ImportContext ta, String endTag) {
		XmlCursor za = ta.getParser();

		while (za.findElement(endTag)) {
			if (ImportContext.parseParagraphChild(ta, context))
				continue;

			switch (keywords.indexOf(za.getLocalName())) {
			case 0:
				parseGeometryBody(ta);
				break;
			}
		}

		if (handles != null && handles.length > 0)
			context.setProperty(341, handles);
	}

	void setFilled(boolean flag) {
		filled = flag;
	}

	/**
	 * Encodes a handle range bound as a LevelFlag. Edge keywords choose a value by x, '?name'
	 * gives 3 plus the guide index and '$n' gives 256 + n, all flagged true. A plain integer is
	 * flagged false, and blank or unparsable text gives 0 flagged false.
	 */
	private LevelFlag resolveValue(String value, boolean x) {
		if (!StringUtil.hasText(value))
			return new LevelFlag(0, false);

		switch (keywords.indexOf(value)) {
		case 14:
			return new LevelFlag(x ? 0 : leftBound + widthBound, true);
		case 15:
			return new LevelFlag(x ? topBound : 0, true);
		case 16:
			return new LevelFlag(x ? 1 : leftBound + widthBound, true);
		case 17:
			return new LevelFlag(x ? topBound + heightBound : 1, true);
		}

		if (value.charAt(0) == '?') {
			for (int i = 0; i < guides.size(); i++)
				if (MessageFormatter.areEqual(((KeyValue2) guides
						.get(i)).key, value.substring(1)))
					return new LevelFlag(3 + i, true);
		}

		if (value.charAt(0) == '$') {
			int val = ValueFormats.parseIntRounded(value.substring(1));

			if (val != Integer.MIN_VALUE)
				return new LevelFlag(256 + val, true);
		}

		int val = ValueFormats.parseIntRounded(value);

		if (val != Integer.MIN_VALUE)
			return new LevelFlag(val, false);
		return new LevelFlag(0, false);
	}

	/**
	 * Characters of the token being built by tokenize.
	 */
	private StringBuilder currentToken = new StringBuilder();
	/**
	 * Output of tokenize: Character commands and String operands. It is not cleared between
	 * tokenize calls, so a later applyPaths walks everything tokenized so far.
	 */
	private ArrayList tokens = new ArrayList();

	/**
	 * Ends the current token; empty ones are not stored, so repeated separators add nothing.
	 */
	private void flushToken() {
		if (currentToken.toString().length() > 0)
			ListUtils.append(tokens, currentToken.toString());
		currentToken.setLength(0);
	}

	/**
	 * Builds the flat formula table for attribute 342. Slot i holds guide i's final record, so a
	 * '?name' reference (1024 + i) reaches it, and intermediate records from multi-step guides
	 * follow after all guides in order. offset is the index where the next guide's intermediates
	 * will land.
	 */
	private ShapeFlags[] buildFormulas() {
		ArrayList results = new ArrayList();
		ShapeFlags[] formula;
		int offset;

		for (int i = 0; i < guides.size(); i++)
			ListUtils.append(results, (Object) null);

		offset = guides.size();

		for (int i = 0; i < guides.size(); i++) {
			formula = expandFormula(i, offset);
			// Advances past this guide's intermediates; a single-record guide adds nothing.
			offset += formula.length - 1;

			results.set(i, formula[formula.length - 1]);

			for (int j = 0; j < formula.length - 1; j++)
				ListUtils.append(results, formula[j]);
		}

		return (ShapeFlags[]) ListUtils.toTypedArray(results,
				ShapeFlags.class);
	}

	/**
	 * Reads equation and handle children until the enhanced-geometry element ends. Equations are
	 * appended to guides in document order, which fixes each guide's index.
	 */
	private void parseGuidesAndHandles(ImportContext ta) {
		XmlCursor za;
		za = ta.getParser();
		ArrayList hes = new ArrayList();

		while (za.findElement("enhanced-geometry")) {
			switch (keywords.indexOf(za.getLocalName())) {
			case 4:
				ListUtils.append(guides, parseGuide(ta));
				break;
			case 5:
				ListUtils.append(hes, parseHandle(ta));
				break;
			}
		}

		if (hes.size() > 0)
			handles = (FrameFlags[]) ListUtils.toTypedArray(hes,
					FrameFlags.class);
	}

	/**
	 * Attributes come first (bounds, modifiers, path tokens, raw token lists), then guides so '?'
	 * names resolve, then formulas, and last the paths, text areas and glue points that may
	 * reference both.
	 */
	private void parseGeometryBody(ImportContext ta) {
		parseProperties(ta);
		parseGuidesAndHandles(ta);
		props.setAttr(342, buildFormulas());
		applyPaths();
		applyTextAreas();
		applyEquationPairs();
	}

	/**
	 * Turns a points list such as '0,0 10,5' into path text 'M 0 0 L 10 5 Z N', or 'F M 0 0 L 10 5
	 * N' when filled, and runs it through tokenize and applyPaths. A part without exactly one
	 * comma still adds its command letter but no coordinates.
	 */
	private void parsePathData(String data) {
		String str = null;
		String[] parts = MessageFormatter.split(data, ' ');

		for (String part : parts) {
			if (str == null) {
				str = "M";
			} else {
				str = MessageFormatter.format("{0} L", str);
			}

			String[] coord = MessageFormatter.split(part, ',');

			if (coord.length == 2)
				str = MessageFormatter.format("{0} {1} {2}", str, coord[0],
						coord[1]);
		}

		if (str != null)
			if (filled)
				str = MessageFormatter.format("F {0} N", str);
			else
				str = MessageFormatter.format("{0} Z N", str);
		tokenize(str);
		applyPaths();
	}

	/**
	 * Set by resolveCoordinate and read by load.
	 */
	private boolean hasOverflowRef = false;
	/**
	 * KeyValue2 name and formula pairs in document order; lookups compare keys with
	 * MessageFormatter.areEqual and take the first match.
	 */
	private ArrayList guides = new ArrayList();

	/**
	 * A character that StyleConverter.numberFormatCode accepts becomes its own Character token,
	 * and '$' or '?' starts a new String token. Digits, '-' and letters extend the current one,
	 * and any other character, such as a space or comma, ends it. For example 'M 0,-5' gives 'M',
	 * '0' and '-5'. Command codes are tested first, so such a letter inside a name splits it.
	 */
	private void tokenize(String cmd) {
		for (int i = 0; i < cmd.length(); i++) {
			char ch = cmd.charAt(i);

			if (StyleConverter.numberFormatCode(ch) != -1) {
				flushToken();
				ListUtils.append(tokens, Character.valueOf(ch));
			} else if (ch == '$' || ch == '?') {
				flushToken();
				currentToken.append(ch);
			} else if (Character.isDigit(ch) || ch == '-'
					|| Character.isLetter(ch)) {
				currentToken.append(ch);
			} else
				flushToken();
		}

		flushToken();
	}

	/**
	 * Reads an equation's name and formula attributes; either stays null if absent.
	 */
	private static KeyValue2 parseGuide(ImportContext ta) {
		XmlCursor za;
		za = ta.getParser();
		KeyValue2 guide = new KeyValue2(null, null);

		while (za.hasMoreAttributes()) {
			switch (keywords.indexOf(za.getLocalName())) {
			case 18:
				guide.key = za.getText();
				break;
			case 19:
				guide.value = za.getText();
				break;
			}
		}

		return guide;
	}

	/**
	 * Encodes a path, text-area or glue-point operand as a LevelFlag. '$n' for n from 0 to 9
	 * becomes the stored modifier value flagged true, '?name' the guide index flagged true (-1 if
	 * no guide matches), and an integer its value. Anything else, including a '$n' with no stored
	 * modifier, gives the default LevelFlag.
	 */
	private LevelFlag resolveOperand(String token) {
		if (token.startsWith("$")) {
			int val = ValueFormats.parseIntRounded(token.substring(1));

			if (val >= 0 && val < 10) {
				Object value = props.getAttr(327 + val);

				if (value != null)
					return new LevelFlag(((Integer) value).intValue(), true);
			}
		} else if (token.startsWith("?")) {
			return new LevelFlag(indexOfGuide(token.substring(1)), true);
		} else {
			int val = ValueFormats.parseIntRounded(token);
			if (val != Integer.MIN_VALUE)
				return new LevelFlag(val);
		}

		return new LevelFlag();
	}
}
