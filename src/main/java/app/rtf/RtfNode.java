package app.rtf;

/***********************************************************************************
* Interface RtfNode
* -------------------------
* Document node that carries formatting properties; collected by RtfFinalizer.
*
* Responsibilities:
* - Applies formatting to the node
* - Exposes the node's properties, character properties, paragraph and child records
***********************************************************************************/
interface RtfNode extends IndexedStore
{
	abstract void apply(FormatProperties node);
	abstract DocumentBase getCharProps();
	abstract FormatProperties getProperties();
	abstract ParagraphElement getStyle();
	abstract FormatProperties getChild(int index);
}
