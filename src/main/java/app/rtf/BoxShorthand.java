package app.rtf;

/**
 * The four sides of a CSS box shorthand such as margin or padding, by the CSS rule: one value
 * gives all four sides; two give top and bottom, then right and left; three give top, right and
 * left, then bottom; four give top, right, bottom and left. A value that is not a list counts as
 * one value. Sides past the fourth list item are ignored; an empty list leaves all sides null.
 */
class BoxShorthand {
    private CssValue top;
    private CssValue right;
    private CssValue bottom;
    private CssValue left;

    BoxShorthand(CssValue value) {
        ParagraphList list = value.asList();
        if (list == null) {
            top = right = bottom = left = value;
            return;
        }
        switch (list.size()) {
            case 0:
                break;
            case 1:
                top = right = bottom = left = list.getParagraph(0);
                break;
            case 2:
                top = bottom = list.getParagraph(0);
                right = left = list.getParagraph(1);
                break;
            case 3:
                top = list.getParagraph(0);
                right = left = list.getParagraph(1);
                bottom = list.getParagraph(2);
                break;
            default:
                top = list.getParagraph(0);
                right = list.getParagraph(1);
                bottom = list.getParagraph(2);
                left = list.getParagraph(3);
                break;
        }
    }

    CssValue getTop() {
        return top;
    }

    CssValue getRight() {
        return right;
    }

    CssValue getBottom() {
        return bottom;
    }

    CssValue getLeft() {
        return left;
    }
}
