package app.rtf;

class ValueNode {
}
