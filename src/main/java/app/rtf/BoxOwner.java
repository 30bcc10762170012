package app.rtf;

/**
 * What owns a layout box apart from the run that holds it (LayoutBox2.findOwner). A box of plain
 * text has no such owner.
 */
interface BoxOwner {
}
