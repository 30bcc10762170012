/*
 * Chooses a result code from 1 to 8 for a line node. It compares the node's heights with
 * maxHeight, then branches on the box type of the previous token or, over the limit, on trailing
 * marks and the next peer.
 */
package app.rtf;

class ResultCodeResolver {
	static int resolveCode(LineNode node, int maxHeight, boolean excludeFirstChild) {
		// Code 6 needs a parent of a kind other than 16, a ready layout and isAllowed; with
		// excludeFirstChild set, a first child fails isAllowed.
		if(node.getParentPart().getKind() != 16 && node.isLayoutReady() && isAllowed(node, excludeFirstChild)) {
			return 6;
		} else {
			// The larger of the wrap and next heights picks the branch. With heights 12 and 20 and
			// maxHeight 15, the node takes the over-limit path.
			int height = Math.max(node.getWrapHeight(), node.getNextHeight());
			if(height <= maxHeight) {
				int kind = node.findPrevToken().getBoxType();
				if(kind == 10528) {
					throw new IllegalStateException();
				}
				if(kind != 21537) {
					// A cell, row or table end closes the container; so does a story's end mark (21639),
					// but not in a note block, where the next note's lines follow (findNextPeer).
					if(kind == 21577 || kind == 21586 || kind == 21595 || kind == 21639 && !(node.getContent() instanceof NodeResolver)) {
						return 2;
					}
					if(kind != 21779) {
						if(kind != 21788) {
							if(kind != 21513 && kind != 21514) {
								switch(kind) {
								case 21857:
								case 21858:
								case 21859:
								case 21860:
									if(isStrictBreaking(node) || kind != 21858) {
										return 2;
									}
									break;
								}
							}
						} else if(isStrictBreaking(node)) {
							return 4;
						}
					} else if(isStrictBreaking(node)) {
						return 3;
					}
				} else if(node.hasPrecedingBreak() && isStrictBreaking(node)) {
					if(hasQualifyingParent(node, false)) {
						return 7;
					} else {
						return 4;
					}
				}

				return 1;
			} else {
				if(node.isTrailingMark()) {
					if(21779 != node.findNextToken().getBoxType()) {
						return 4;
					} else {
						return 3;
					}
				} else if(node.getWrapHeight() > maxHeight && isAllowed(node, excludeFirstChild)) {
					return 5;
				} else if(hasQualifyingParent(node, true)) {
					return 8;
				} else {
					return 3;
				}
			}
		}
	}

	/**
	 * Breaks are honoured strictly unless the layout defaults are enabled.
	 */
	private static boolean isStrictBreaking(LineNode node) {
		return !node.getBounds().getDefaultSettings().isEnabled();
	}

	static boolean isAllowed(LayoutPart part, boolean excludeFirstChild) {
		return !part.isFirstChild() || !excludeFirstChild;
	}

	private static boolean hasQualifyingParent(LineNode node, boolean requireTrailingMark) {
		// Only a next peer of kind 32 qualifies. The flag then chooses between testing that line's
		// trailing mark and testing onlyEmptyBefore.
		LayoutPart parent = node.findNextPeer();
		if(parent == null) {
			return false;
		} else if(parent.getKind() != 32) {
			return false;
		} else {
			LineNode parentNode = (LineNode) parent;
			if(requireTrailingMark && parentNode.isTrailingMark()) {
				return true;
			} else {
				return !requireTrailingMark && parentNode.onlyEmptyBefore();
			}
		}
	}
}
