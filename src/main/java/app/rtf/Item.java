package app.rtf;

class Item {
}
