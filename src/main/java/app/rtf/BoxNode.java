package app.rtf;

class BoxNode {
}
