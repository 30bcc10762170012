/*
 * Tracks mail merge table regions while merge fields are visited in order. Start fields push their
 * name on a stack and end fields pop it, requiring the same name, so regions must nest properly.
 * Only an outermost region, finished when the stack empties, is recorded from its start field to
 * its end field, and only when collecting is on. validate then rejects any two recorded regions
 * that share a start or end field.
 */
package app.rtf;

import java.util.Stack;
import pdf.MessageFormatter;
import pdf.StringUtil;

class MailMergeTracker
{
    private boolean collecting;
    private Stack regionStack;
    private MailMergeRegionList regions;
    private Field currentNode;
    
    MailMergeTracker(final boolean collecting) {
        this.regionStack = new Stack();
        this.regions = new MailMergeRegionList();
        this.collecting = collecting;
    }
    
    private void pushRegion(final String s, final Field currentNode) {
        // only the outermost region remembers its start node
        if (!this.inRegion()) {
            this.currentNode = currentNode;
        }
        this.regionStack.push(s);
    }
    
    private void popRegion(final String s, final Field endNode) {
        if (!this.inRegion()) {
            throw new IllegalStateException(MessageFormatter.format("Found end of mail merge region '{0}' without matching start.", new Object[] { s }));
        }
        final String s2 = (String)this.regionStack.pop();
        if (!StringUtil.equals(s, s2)) {
            throw new IllegalStateException(MessageFormatter.format("Found end of mail merge region '{0}' that does not match start of mail merge region '{1}'.", new Object[] { s, s2 }));
        }
        // Inner regions close while the stack is still non-empty, so a nested region is never
        // recorded on its own. With collecting false the list stays empty and validate passes.
        if (!this.inRegion() && this.collecting) {
            final MailMergeRegion region = new MailMergeRegion(s, this.currentNode, endNode);
            this.regions.add(region);
        }
    }
    
    private void checkOverlaps() {
        for (int i = 0; i < this.regions.size(); ++i) {
            final MailMergeRegion region = this.regions.get(i);
            for (int j = i + 1; j < this.regions.size(); ++j) {
                final MailMergeRegion region2 = this.regions.get(j);
                // Compares with ==, so only the same Field object counts as shared. Each pair is
                // checked once, and the first clash throws.
                if (region.getStartNode() == region2.getStartNode() || region.getStartNode() == region2.getEndNode() || region.getEndNode() == region2.getStartNode() || region.getEndNode() == region2.getEndNode()) {
                    throw new IllegalStateException(MessageFormatter.format("Mail merge regions '{0}' and '{1}' overlap. Two regions cannot start/end in the same paragraph or occupy the same table row.", new Object[] { region.getRegionName(), region2.getRegionName() }));
                }
            }
        }
    }
    
    void validate() {
        this.checkOverlaps();
    }
    
    boolean handleNode(final Field fieldContext) {
        // Type 59 fields are cast to MergeField. Other types, and merge fields that are neither a
        // table start nor a table end, return false.
        if (fieldContext.getFieldType() != 59) {
            return false;
        }
        final MergeField imageField = (MergeField)fieldContext;
        if (imageField.isTableStart()) {
            this.pushRegion(imageField.getText(), fieldContext);
            return true;
        }
        if (imageField.isTableEnd()) {
            this.popRegion(imageField.getText(), fieldContext);
            return true;
        }
        return false;
    }
    
    boolean inRegion() {
        return this.regionStack.size() > 0;
    }
    
    MailMergeRegionList getRegions() {
        return this.regions;
    }
}
