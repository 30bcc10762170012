package app.rtf;

/** Types of editions. */
enum EditionType {
   /** Professional edition. */
   Professional,
   /** Enterprise edition. */
   Enterprise
}
