package app.rtf;

/**
 * Has no fields or methods, so instances carry only their type.
 */
class Marker {}
