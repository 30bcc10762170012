package app.rtf;

class NodeKinds {
}
