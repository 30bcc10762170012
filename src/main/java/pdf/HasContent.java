/*
 * Implemented by objects that expose a Node2 as their content.
 */
package pdf;

public interface HasContent {
	Node2 getContent();
}
