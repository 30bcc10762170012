package app.rtf;

class ShapeNode {
}
