/*
 * Plain holder of three int fields, with no behavior of its own.
 */
package app.rtf;

class IntTriple {
	int first;
	int second;
	int third;
}
