package app.rtf;

class PackageWriter {
}
