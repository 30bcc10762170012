package app.rtf;

abstract class SectionState extends MetadataHolder {
}
