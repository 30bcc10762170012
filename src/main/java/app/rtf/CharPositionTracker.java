/*
 * Keeps one counter per level of a style context's definition and moves them as items at given
 * levels are reached. The constructor seeds each counter one below its effective start value, so
 * the first advance at a level yields that start. advance updates the counters and the last
 * reached level, which currentOffset and currentItem read back. copy gives a tracker whose counter
 * arrays advance apart from the original's, while the visited map stays shared.
 */
package app.rtf;

import pdf.SortedKeyMap;

class CharPositionTracker implements Cloneable
{
 private SortedKeyMap visited = new SortedKeyMap();
 private StyleContext context;
 private int lastIndex;
 private int[] offsets;
 private boolean[] seen;

 CharPositionTracker(StyleContext ctx) {
  ctx.getStyle();
  context = ctx;
  lastIndex = -1;
  offsets = new int[context.getStyleDefinition().size()];
  seen = new boolean[context.getStyleDefinition().size()];
  for (int i = 0; i < offsets.length; i++) {
   offsets[i] = ctx.getEffectiveValue(i) - 1;
  }
 }

 int getLastIndex() {
  return lastIndex;
 }

 int getOffset(int index) {
  return offsets[context.getStyleDefinition().clampIndex(index)];
 }

 void advance(StyleContext ctx, int index) {
  context = ctx;
  int idx = context.getStyleDefinition().clampIndex(index);
  seen[idx] = true;
  // At most once per context level, a level with an override restarts from its effective value;
  // the increment below then yields that value.
  if (!this.visited.contains(ctx.getLevel()) && ctx.hasOverride(idx)) {
   visited.put(Integer.valueOf(ctx.getLevel()), null);
   offsets[idx] = ctx.getEffectiveValue(idx) - 1;
  }
  offsets[idx] = offsets[idx] + 1;
  for (int i = lastIndex + 1; i < idx; i++) {
   offsets[i] = offsets[i] + 1;
  }
  // Moving back to a shallower level restarts the deeper levels whose item position is at or above
  // it. For example, with starts of 1, levels 0, 1, 0 give counters 1 and 1, then level 0 becomes
  // 2 and level 1 goes back to 0.
  if (idx < lastIndex) {
   for (int i2 = idx + 1; i2 < seen.length; i2++) {
    if (itemAt(i2).getPosition() >= idx) {
     offsets[i2] = ctx.getEffectiveValue(i2) - 1;
    }
    seen[i2] = false;
   }
  }
  lastIndex = idx;
 }

 ListLevel currentItem() {
  return itemAt(lastIndex);
 }

 ListLevel itemAt(int idx) {
  return context.getEffectiveProperty(idx);
 }

 CharPositionTracker copy() {
  CharPositionTracker copy = (CharPositionTracker) cloneState();
  copy.offsets = (int[]) offsets.clone();
  copy.seen = (boolean[]) seen.clone();
  return copy;
 }

 ListLevel nextItem() {
  return context.getEffectiveProperty(lastIndex);
 }

 int currentOffset() {
  return offsets[context.getStyleDefinition().clampIndex(lastIndex)];
 }

 protected Object cloneState() {
  Object clone;
  try {
   clone = clone();
  } catch (CloneNotSupportedException e) {
   throw new IllegalStateException(e);
  }
  return clone;
 }
}
