/*
 * Names two license states, evaluation and licensed, carrying no other data.
 */
package app.rtf;

enum LicenseMode
{
	EVALUATION,
	LICENSED;
}
