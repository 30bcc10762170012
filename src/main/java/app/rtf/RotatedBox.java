/*
 * read and write move a shape's box through RotatedBox, swapping axes when the shear angle is
 * sideways. Because swapAxes applied twice gives back the original box, write undoes read for the
 * same angle.
 */
package app.rtf;

/**
 * A shape's box as left, top, width and height, turned a quarter for sideways shapes.
 */
class RotatedBox {
    double left;
    double top;
    double width;
    double height;

    RotatedBox(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    static RotatedBox read(DrawingShape source) {
        RotatedBox shape = new RotatedBox(source.getLeftOffset(), source.getTopOffset(), source.getWidthValue(), source.getHeightValue());
        if (isSideways(source.getShearAngle())) {
            shape.swapAxes();
        }
        return shape;
    }

    static void write(DrawingShape shape, double x, double y, double width, double height) {
        RotatedBox box = new RotatedBox(x, y, width, height);
        if (isSideways(shape.getShearAngle())) {
            box.swapAxes();
        }
        shape.setLeftOffset(box.left);
        shape.setTopOffset(box.top);
        shape.setWidthInternal(box.width);
        shape.setHeightInternal(box.height);
    }

    static boolean isSideways(double angle) {
        // Brings the angle into 0 up to 360; e.g. -60 becomes 300, which is sideways, while 135 is
        // not. NaN or infinite angles fail every test and reach the exception.
        angle %= 360.0D;
        if (angle < 0.0D) {
            angle += 360.0D;
        }

        if (angle >= 0.0D && angle < 45.0D) {
            return false;
        } else if (angle >= 45.0D && angle < 135.0D) {
            return true;
        } else if (angle >= 135.0D && angle < 225.0D) {
            return false;
        } else if (angle >= 225.0D && angle < 315.0D) {
            return true;
        } else if (angle >= 315.0D) {
            return false;
        } else {
            throw new IllegalStateException("Unexpected angle.");
        }
    }

    // Turns the box a quarter around its centre.
    void swapAxes() {
        // Example: left 0, top 0, width 100, height 40 becomes left 30, top -30, width 40, height
        // 100, and the centre stays at 50, 20.
        double newLeft = this.left + (this.width - this.height) / 2.0D;
        double newTop = this.top + (this.height - this.width) / 2.0D;
        this.left = newLeft;
        this.top = newTop;
        double oldWidth = this.width;
        this.width = this.height;
        this.height = oldWidth;
    }
}
