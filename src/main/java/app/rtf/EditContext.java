package app.rtf;

class EditContext {
}
