/*
 * Translates between CSS border declarations and four per-side LineStyle objects. On input,
 * applyBorderProperty picks the sides a keyword touches and calls applyBorder, applyStyle,
 * applyWidth or applyColor. Those parse the operand with parseStyle, parseWidth or parseColor and
 * set only the non-null sides. On output, writeBorders, writeAllSides, writeSide and writeStyle
 * put style, width, color and optional padding declarations into a CssStyle, naming styles through
 * styleName. The four static name arrays share one side order, which writeSide indexes.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ArgbColor;
import pdf.StringUtil;

class BorderStyles {
	/**
	 * Index order is bottom 0, left 1, right 2, top 3; widthNames, colorNames and paddingNames
	 * must keep the same order because writeSide uses one index for all four arrays.
	 */
	private static String[] styleNames = new String[]{"border-bottom-style", "border-left-style", "border-right-style", "border-top-style"};
	private static String[] widthNames = new String[]{"border-bottom-width", "border-left-width", "border-right-width", "border-top-width"};
	private static String[] colorNames = new String[]{"border-bottom-color", "border-left-color", "border-right-color", "border-top-color"};
	private static String[] paddingNames = new String[]{"padding-bottom", "padding-left", "padding-right", "padding-top"};

	/**
	 * Maps a numeric style back to a CSS keyword, and several codes share one keyword, so detail
	 * is lost: 1, 2, 5 and 11 through 20 all become solid, and 6, 8 and 9 become dotted. Only 0
	 * gives none, and any unlisted code, 4 included, falls to solid.
	 */
	private static String styleName(int style) {
		switch (style) {
			case 0:
				return "none";
			case 1:
				return "solid";
			case 2:
				return "solid";
			case 3:
				return "double";
			case 5:
				return "solid";
			case 6:
				return "dotted";
			case 7:
				return "dashed";
			case 8:
				return "dotted";
			case 9:
				return "dotted";
			case 10:
				return "double";
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				return "solid";
			case 21:
				return "double";
			case 22:
			case 23:
				return "dashed";
			case 24:
				return "groove";
			case 25:
				return "ridge";
			default:
				return "solid";
		}
	}

	/**
	 * A single token is tried as a style, then a width, then a color, and the first parse that
	 * succeeds wins, so one token is never applied twice. A list (type 1) is walked item by item
	 * through this same routine. Input like solid 3pt red therefore sets style, width and color in
	 * turn, and a later token of the same kind overwrites an earlier one.
	 */
	private static void applyBorder(CssValue operand, LineStyle leftBorder, LineStyle rightBorder, LineStyle topBorder, LineStyle bottomBorder) {
		if (operand.getType() != 1) {
			if (!applyStyle(operand, leftBorder, rightBorder, topBorder, bottomBorder)) {
				if (!applyWidth(operand, leftBorder, rightBorder, topBorder, bottomBorder)) {
					applyColor(operand, leftBorder, rightBorder, topBorder, bottomBorder);
				}
			}
		} else {
			Iterator iterator = operand.asList().iterator();
			while (iterator.hasNext()) {
				CssValue value = (CssValue) iterator.next();
				applyBorder(value, leftBorder, rightBorder, topBorder, bottomBorder);
			}
		}
	}

	/**
	 * totalDashLength is taken at unit width, and when it exceeds 1 the width is divided by it: a
	 * pattern length of 3 turns a width of 4.5 into 1.5. Lengths of 1 or less leave the width as
	 * is.
	 */
	static void clampWidth(LineStyle border) {
		float patternLength = LineStyle.totalDashLength(border.getStyle(), 1.0F);
		if (patternLength > 1.0F) {
			border.setLineWidth(border.getLineWidth() / patternLength);
		}
	}

	static void clampAll(BorderSet borders) {
		int index = borders.count();

		while (--index >= 0) {
			clampWidth(borders.get(index));
		}
	}

	/**
	 * Side-specific keywords pass null for the other three sides, and every apply routine skips
	 * null sides, so only the named side changes.
	 */
	static void applyBorderProperty(String keyword, CssValue value, LineStyle leftBorder, LineStyle rightBorder, LineStyle topBorder, LineStyle bottomBorder) {
		// Keywords match through StringUtil.equals, and an unmatched keyword changes nothing.
		if (StringUtil.equals(keyword, "border")) {
			applyBorder(value, leftBorder, rightBorder, topBorder, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-style")) {
			applyStyle(value, leftBorder, rightBorder, topBorder, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-width")) {
			applyWidth(value, leftBorder, rightBorder, topBorder, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-color")) {
			applyColor(value, leftBorder, rightBorder, topBorder, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-left")) {
			applyBorder(value, leftBorder, null, null, null);
		} else if (StringUtil.equals(keyword, "border-right")) {
			applyBorder(value, null, rightBorder, null, null);
		} else if (StringUtil.equals(keyword, "border-top")) {
			applyBorder(value, null, null, topBorder, null);
		} else if (StringUtil.equals(keyword, "border-bottom")) {
			applyBorder(value, null, null, null, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-left-style")) {
			applyStyle(value, leftBorder, null, null, null);
		} else if (StringUtil.equals(keyword, "border-left-width")) {
			applyWidth(value, leftBorder, null, null, null);
		} else if (StringUtil.equals(keyword, "border-left-color")) {
			applyColor(value, leftBorder, null, null, null);
		} else if (StringUtil.equals(keyword, "border-right-style")) {
			applyStyle(value, null, rightBorder, null, null);
		} else if (StringUtil.equals(keyword, "border-right-width")) {
			applyWidth(value, null, rightBorder, null, null);
		} else if (StringUtil.equals(keyword, "border-right-color")) {
			applyColor(value, null, rightBorder, null, null);
		} else if (StringUtil.equals(keyword, "border-top-style")) {
			applyStyle(value, null, null, topBorder, null);
		} else if (StringUtil.equals(keyword, "border-top-width")) {
			applyWidth(value, null, null, topBorder, null);
		} else if (StringUtil.equals(keyword, "border-top-color")) {
			applyColor(value, null, null, topBorder, null);
		} else if (StringUtil.equals(keyword, "border-bottom-style")) {
			applyStyle(value, null, null, null, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-bottom-width")) {
			applyWidth(value, null, null, null, bottomBorder);
		} else if (StringUtil.equals(keyword, "border-bottom-color")) {
			applyColor(value, null, null, null, bottomBorder);
		}
	}

	static void applyBorderGroup(String keyword, CssValue operand, BorderSet borders) {
		applyBorderProperty(keyword, operand, borders.getLeft(), borders.getRight(), borders.getTop(), borders.getBottom());
	}

	/**
	 * width[0] is reset to 0 first, so a failed parse leaves 0 there. Types 0 and 3 are read as
	 * keywords: thin 1.5, medium 3, thick 4.5. Types 5 and 6 go through convertTo(4), and any
	 * other type or unknown keyword returns false.
	 */
	private static boolean parseWidth(CssValue operand, double[] width) {
		width[0] = 0.0D;
		int type = operand.getType();
		if (type != 0 && type != 3) {
			if (type != 5 && type != 6) {
				return false;
			} else {
				width[0] = operand.convertTo(4);
				return true;
			}
		} else {
			String keyword = operand.asString();
			if (StringUtil.equals(keyword, "thin")) {
				width[0] = 1.5D;
				return true;
			} else if (StringUtil.equals(keyword, "medium")) {
				width[0] = 3.0D;
				return true;
			} else if (StringUtil.equals(keyword, "thick")) {
				width[0] = 4.5D;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Only type 4 is a color; otherwise color[0] stays ArgbColor.Black and false tells the caller
	 * to skip it.
	 */
	private static boolean parseColor(CssValue operand, ArgbColor[] color) {
		color[0] = ArgbColor.Black;
		if (operand.getType() != 4) {
			return false;
		} else {
			color[0] = operand.asColor();
			return true;
		}
	}

	/**
	 * index picks the property names from the shared arrays. A null side, or one that is not
	 * styled, writes nothing and returns false. Width comes from computeDashLength and color from
	 * getLineCap. Padding is written only when requested and the distance from text is positive.
	 */
	static boolean writeSide(LineStyle border, int index, boolean padding, CssStyle styleDecl) {
		if (border == null) {
			return false;
		} else if (!border.isStyled()) {
			return false;
		} else {
			styleDecl.setRawText(styleNames[index], styleName(border.getStyle()));
			styleDecl.setUnit(widthNames[index], border.computeDashLength(), 4);
			styleDecl.setColor(colorNames[index], border.getLineCap());
			if (padding && border.getDistanceFromText() > 0.0) {
				styleDecl.setUnit(paddingNames[index], border.getDistanceFromText(), 4);
			}

			return true;
		}
	}

	static boolean writeAllSides(LineStyle topBorder, LineStyle leftBorder, LineStyle bottomBorder, LineStyle rightBorder, boolean padding, CssStyle styleDecl) {
		// Each result is stored before combining, so all four sides are always written; one ||
		// chain of the calls would stop after the first side that writes.
		boolean res1 = writeSide(topBorder, 3, padding, styleDecl);
		boolean res2 = writeSide(leftBorder, 1, padding, styleDecl);
		boolean res3 = writeSide(bottomBorder, 0, padding, styleDecl);
		boolean res4 = writeSide(rightBorder, 2, padding, styleDecl);
		return res1 || res2 || res3 || res4;
	}

	/**
	 * Writes one border as the border-style, border-width and border-color shorthands for every
	 * side; an unstyled border writes nothing.
	 */
	static boolean writeStyle(LineStyle border, CssStyle styleDecl) {
		if (!border.isStyled()) {
			return false;
		} else {
			styleDecl.setRawText("border-style", styleName(border.getStyle()));
			styleDecl.setUnit("border-width", border.computeDashLength(), 4);
			styleDecl.setColor("border-color", border.getLineCap());
			return true;
		}
	}

	static boolean writeBorders(BorderSet borders, boolean padding, CssStyle styleDecl) {
		// An invisible set writes nothing and returns false even when its sides are styled.
		return !borders.isVisible() ? false : writeAllSides(borders.getTop(), borders.getLeft(), borders.getBottom(), borders.getRight(), padding, styleDecl);
	}

	/**
	 * Reverse of styleName, with the code put in style[0]. style[0] starts at 1, so an unknown
	 * token leaves solid there but returns false. hidden maps to 0 like none, and inset and outset
	 * both collapse to 1, so they are written back out as solid.
	 */
	private static boolean parseStyle(String token, int[] style) {
		style[0] = 1;
		if (StringUtil.equals(token, "none")) {
			style[0] = 0;
			return true;
		} else if (StringUtil.equals(token, "hidden")) {
			style[0] = 0;
			return true;
		} else if (StringUtil.equals(token, "dotted")) {
			style[0] = 6;
			return true;
		} else if (StringUtil.equals(token, "dashed")) {
			style[0] = 22;
			return true;
		} else if (StringUtil.equals(token, "solid")) {
			style[0] = 1;
			return true;
		} else if (StringUtil.equals(token, "double")) {
			style[0] = 3;
			return true;
		} else if (StringUtil.equals(token, "groove")) {
			style[0] = 24;
			return true;
		} else if (StringUtil.equals(token, "ridge")) {
			style[0] = 25;
			return true;
		} else if (StringUtil.equals(token, "inset")) {
			style[0] = 1;
			return true;
		} else if (StringUtil.equals(token, "outset")) {
			style[0] = 1;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts 1 to 3, 5 to 9 and 22 to 25; 0, 4 and 10 to 21 are rejected even though styleName
	 * still names them.
	 */
	static boolean isValidStyle(int style) {
		switch (style) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 22:
			case 23:
			case 24:
			case 25:
				return true;
			case 4:
			default:
				return false;
		}
	}

	/**
	 * A single token sets one style on every non-null side. A list (type 1) is split by
	 * OperandSlots: head goes to left, middle to right, start to top and end to bottom, each
	 * through a recursive call that nulls the other sides. The list case returns true whatever its
	 * parts parse to.
	 */
	private static boolean applyStyle(CssValue operand, LineStyle leftBorder, LineStyle rightBorder, LineStyle topBorder, LineStyle bottomBorder) {
		if (operand.getType() != 1) {
			int[] styleHolder = new int[]{0};
			boolean status = parseStyle(operand.asString(), styleHolder);
			int style = styleHolder[0];
			if (status) {
				if (leftBorder != null) {
					leftBorder.setStyle(style);
				}

				if (rightBorder != null) {
					rightBorder.setStyle(style);
				}

				if (topBorder != null) {
					topBorder.setStyle(style);
				}

				if (bottomBorder != null) {
					bottomBorder.setStyle(style);
				}

				return true;
			} else {
				return false;
			}
		} else {
			OperandSlots helper = new OperandSlots(operand);
			applyStyle(helper.getHead(), leftBorder, null, null, null);
			applyStyle(helper.getMiddle(), null, rightBorder, null, null);
			applyStyle(helper.getStart(), null, null, topBorder, null);
			applyStyle(helper.getEnd(), null, null, null, bottomBorder);
			return true;
		}
	}

	/**
	 * Same dispatch as applyStyle, with parseWidth supplying the value; a failed parse leaves
	 * every side unchanged.
	 */
	private static boolean applyWidth(CssValue operand, LineStyle leftBorder, LineStyle rightBorder, LineStyle topBorder, LineStyle bottomBorder) {
		if (operand.getType() != 1) {
			double[] widthHolder = new double[]{0.0D};
			boolean status = parseWidth(operand, widthHolder);
			double width = widthHolder[0];
			if (status) {
				if (leftBorder != null) {
					leftBorder.setLineWidth(width);
				}

				if (rightBorder != null) {
					rightBorder.setLineWidth(width);
				}

				if (topBorder != null) {
					topBorder.setLineWidth(width);
				}

				if (bottomBorder != null) {
					bottomBorder.setLineWidth(width);
				}

				return true;
			} else {
				return false;
			}
		} else {
			OperandSlots helper = new OperandSlots(operand);
			applyWidth(helper.getHead(), leftBorder, null, null, null);
			applyWidth(helper.getMiddle(), null, rightBorder, null, null);
			applyWidth(helper.getStart(), null, null, topBorder, null);
			applyWidth(helper.getEnd(), null, null, null, bottomBorder);
			return true;
		}
	}

	/**
	 * Same dispatch as applyStyle, with parseColor supplying the value stored through setLineCap.
	 */
	private static boolean applyColor(CssValue operand, LineStyle leftBorder, LineStyle rightBorder, LineStyle topBorder, LineStyle bottomBorder) {
		if (operand.getType() != 1) {
			ArgbColor[] colorHolder = new ArgbColor[]{null};
			boolean status = parseColor(operand, colorHolder);
			ArgbColor color = colorHolder[0];
			if (status) {
				if (leftBorder != null) {
					leftBorder.setLineCap(color);
				}

				if (rightBorder != null) {
					rightBorder.setLineCap(color);
				}

				if (topBorder != null) {
					topBorder.setLineCap(color);
				}

				if (bottomBorder != null) {
					bottomBorder.setLineCap(color);
				}

				return true;
			} else {
				return false;
			}
		} else {
			OperandSlots helper = new OperandSlots(operand);
			applyColor(helper.getHead(), leftBorder, null, null, null);
			applyColor(helper.getMiddle(), null, rightBorder, null, null);
			applyColor(helper.getStart(), null, null, topBorder, null);
			applyColor(helper.getEnd(), null, null, null, bottomBorder);
			return true;
		}
	}
}
