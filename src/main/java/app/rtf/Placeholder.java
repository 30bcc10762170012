/*
 * Carries no state or behaviour; it has only an empty constructor.
 */
package app.rtf;

class Placeholder {

	Placeholder() {
	}
}
