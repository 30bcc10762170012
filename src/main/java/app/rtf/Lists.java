package app.rtf;

class Lists {
}
