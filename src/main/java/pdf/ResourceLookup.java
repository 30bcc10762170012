/*
 * Declares one operation: resolving a string key to a Metric.
 */
package pdf;

interface ResourceLookup {
	Metric lookup(String key);
}
