/*
 * Keeps the ordered HtmlNode children of an owner and rewires their link fields on each add and
 * remove: nextSibling points to the item before, parent to the item after, and previousSibling to
 * the owner.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

class NodeList3 implements Iterable {

	private ArrayList items;
	private HtmlNode owner;

	NodeList3(HtmlNode value) {
		items = new ArrayList();
		this.owner = value;
	}

	int size() {
		return items.size();
	}
	void add(HtmlNode value) {


		HtmlNode last;
		if (items.size() > 0) {
			ArrayList arrayList = items;
			last = (HtmlNode)(arrayList).get(arrayList.size() - 1);
		}
		else
		   last = null;

		ListUtils.append(items, value);
		value.nextSibling = last;
		value.parent = null;
		value.previousSibling = owner;
		if (last != null) last.parent = value;
	}
	int indexOf(HtmlNode value) {
		for (int i = 0; i < items.size(); i++) {
			if ((value == items.get(i))) return i;
		}
		return -1;
	}
	HtmlNode getAt(int value) {
		return (HtmlNode)this.items.get(value);
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}
	/**
	 * Removing joins the two neighbours to each other through parent and nextSibling and clears
	 * all three link fields of the removed node; an index outside the list throws from
	 * ArrayList.get.
	 */
	void remove(int value) {

		HtmlNode removing = (HtmlNode)items.get(value);

		HtmlNode previousOfList = (value > 0) ? (HtmlNode)items
				.get(value - 1) : null;

		HtmlNode nextOfList = (value < items.size() - 1) ? (HtmlNode)items
				.get(value + 1) : null;

		items.remove(value);
		if (previousOfList != null) previousOfList.parent = nextOfList;
		if (nextOfList != null) nextOfList.nextSibling = previousOfList;
		removing.parent = null;
		removing.nextSibling = null;
		removing.previousSibling = null;
	}
}
