/*
 * Callback that receives a node's attributes together with an attribute id and its value.
 */
package app.rtf;

interface EventHandler
{
	void handle(NodeAttributes attributes, int attrId, Object value);
}
