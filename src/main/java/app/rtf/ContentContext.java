package app.rtf;

abstract class ContentContext extends NodeAttributes {
   /**
    * When the trigger key is present in the revision props, all own attributes are cleared except
    * the two kept keys. The revision props are then copied over the result. A negative key turns
    * its part off.
    */
   protected void restoreChildren(int triggerKey, int firstKeptKey, int secondKeptKey) {
      TrackedRevision rootState = this.getRootState();
      if (rootState != null) {
         ContentContext revisionProps = rootState.getRevisionProps();
         if (triggerKey >= 0 && revisionProps.getAttr(triggerKey) != null) {
            Object firstKept = null;
            Object secondKept = null;
            if (firstKeptKey >= 0) {
               firstKept = this.getAttr(firstKeptKey);
            }

            if (secondKeptKey >= 0) {
               secondKept = this.getAttr(secondKeptKey);
            }

            this.resetAttrs();
            if (firstKept != null) {
               this.setAttr(firstKeptKey, firstKept);
            }

            if (secondKept != null) {
               this.setAttr(secondKeptKey, secondKept);
            }
         }

         for (int i = 0; i < revisionProps.size(); i++) {
            this.setAttr(revisionProps.keyAt(i), revisionProps.getValueAt(i));
         }
      }

      // The root-state attribute is always removed at the end, even when no root state was
      // present.
      this.remove(10010);
   }

   /**
    * Exchanges all attributes with the other set: afterwards each holds what the other held. A
    * revision reader uses it to keep the current formatting and move the formatting it read from
    * the revision into the backup that the revision then carries.
    */
   void swapValues(ContentContext other) {
      int count = this.size();
      int[] keys = new int[count];
      Object[] values = new Object[count];
      for (int i = 0; i < count; i++) {
         keys[i] = this.keyAt(i);
         values[i] = this.getValueAt(i);
      }

      this.resetAttrs();
      for (int i = 0; i < other.size(); i++) {
         this.setAttr(other.keyAt(i), other.getValueAt(i));
      }

      other.resetAttrs();
      for (int i = 0; i < count; i++) {
         other.setAttr(keys[i], values[i]);
      }
   }

   void setOwner(ContentContext owner) {
      this.setAttr(9999, owner);
   }

   void setRootState(TrackedRevision rootState) {
      this.setAttr(10010, rootState);
   }

   /**
    * With every key at -1 nothing is cleared: the props are copied and the root state is dropped.
    */
   void reset() {
      this.restoreChildren(-1, -1, -1);
   }

   void clearRootState() {
      this.remove(10010);
   }

   boolean hasChildren() {
      TrackedRevision rootState = this.getRootState();
      return rootState != null && rootState.getRevisionProps().size() > 0;
   }

   TrackedRevision getRootState() {
      return (TrackedRevision)this.getAttr(10010);
   }

   boolean hasRevision() {
      return getRootState() != null;
   }

   /**
    * Stores the tracked change under the same key getRootState reads; null removes it.
    */
   void setRevision(TrackedRevision revision) {
      if (revision == null) {
         this.remove(10010);
      } else {
         this.set(10010, revision);
      }
   }

   /**
    * A copy of the properties the tracked change holds, or null without a change. Writers put
    * these outside the change element and clear the copy's own change, so the document's
    * properties are not altered.
    */
   ContentContext getOriginal() {
      TrackedRevision revision = getRootState();
      return revision == null ? null : (ContentContext) revision.getRevisionProps().cloneAttrs();
   }

   ContentContext getOwner() {
      // Returns this object itself when no owner has been set.
      return this.containsKey(9999) ? (ContentContext)this.getAttr(9999) : this;
   }

   /**
    * A copy of these attributes kept aside while a pass rebinds the node to other attributes, so
    * the pass can restore the original set afterwards. Null when nothing is saved.
    */
   private ContentContext saved;

   ContentContext getSaved() {
      return this.saved;
   }

   void setSaved(ContentContext saved) {
      this.saved = saved;
   }

   /**
    * Adds a marker key, so a writer's pass over the attributes in key order stops at it and writes
    * the properties grouped under it from their own keys. The marker's value is never read;
    * remove takes the key out again.
    */
   void addMarker(int key) {
      this.setAttr(key, Boolean.TRUE);
   }
}
