/*
 * Groups attribute values into runs and reports each run to a RangeListener through onRect.
 * collectFlagMap reads six attribute slots of one context and keys them by value, ORing together
 * the flag bits of slots that share a value. emitGroupsSorted builds such a map per node and
 * splits the maps into runs of consecutive nodes with equal values for each flag combination;
 * emitRunsSorted reports one position-free entry per value of a single context. Runs are sorted
 * before dispatch unless the comparator is null, as in emitGroupsFlag.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import pdf.CharMap;
import pdf.Equality;
import pdf.ListUtils;

class RunGrouper {
    private static Comparator defaultComparator = new SpecificityComparator();

    /**
     * Scans the list, whose elements are read as CharMaps, and emits one entry per maximal stretch
     * of equal values under key bit, with an exclusive end and null stretches skipped. For
     * example, A, A, null, B gives [0,2) A and [3,4) B. The list must not be empty.
     */
    private static ArrayList splitByField(ArrayList stateArray, int bit) {
        ArrayList localRuns = new ArrayList();
        int startIdx = 0;
        Object prevValue = ((CharMap) stateArray.get(0)).get(bit);
        for (int i = 1; i < stateArray.size(); i++) {
            Object currentValue = ((CharMap) stateArray.get(i)).get(bit);
            if (!Equality.isEqual(prevValue, currentValue)) {
                if (prevValue != null) {
                    PositionedValue rect = new PositionedValue(startIdx, i, bit, prevValue);
                    ListUtils.append(localRuns, rect);
                }
                startIdx = i;
                prevValue = currentValue;
            }
        }
        if (prevValue != null) {
            PositionedValue rect = new PositionedValue(startIdx, stateArray.size(), bit, prevValue);
            ListUtils.append(localRuns, rect);
        }
        return localRuns;
    }

    /**
     * Splits on key bit, but the listener receives flag as its first argument, and the runs keep
     * their scan order.
     */
    static void emitGroupsFlag(NodeList nodes, int bit, int flag, RangeListener consumer) {
        ArrayList items = splitByField(nodes, bit);
        dispatchRanges(items, flag, consumer, null);
    }

    static void emitGroups(NodeList nodes, int bit, RangeListener consumer) {
        emitGroupsSorted(nodes, bit, consumer, defaultComparator);
    }

    static void emitGroupsSorted(NodeList nodes, int bit, RangeListener consumer, Comparator comparator) {
        ArrayList stateArray = new ArrayList();
        // Each flag bit belongs to at most one value per node, so the masks within one map are
        // disjoint and never overwrite each other; matchedBits is their union.
        int matchedBits = 0;
        for (int i = 0; i < nodes.size(); i++) {
            HashMap states = collectFlagMap(nodes.nodeAt(i), bit, consumer);
            CharMap stateMap = new CharMap();
            for (Object value : states.keySet()) {
                int flag = (Integer) states.get(value);
                stateMap.put(flag, value);
                matchedBits |= flag;
            }
            ListUtils.append(stateArray, stateMap);
        }
        ArrayList allRuns = new ArrayList();
        // Tries every mask from 0 up to the union, at most 63 because six flag bits are used;
        // masks that no node holds yield no runs.
        for (int bitIter = 0; bitIter <= matchedBits; bitIter++) {
            ArrayList localRuns = splitByField(stateArray, bitIter);
            ListUtils.appendAll(allRuns, localRuns);
        }
        dispatchRanges(allRuns, bit, consumer, comparator);
    }

    static void emitRuns(ContentContext runAttrs, int bit, RangeListener consumer) {
        emitRunsSorted(runAttrs, bit, consumer, defaultComparator);
    }

    static void emitRunsSorted(ContentContext runAttrs, int bit, RangeListener consumer, Comparator comparator) {
        HashMap states = collectFlagMap(runAttrs, bit, consumer);
        ArrayList rangeItems = new ArrayList();
        for (Object value : states.keySet()) {
            int flag = (Integer) states.get(value);
            // A single context has no positions, so start and end are both 0 and the mask goes in
            // the key slot.
            PositionedValue rect = new PositionedValue(0, 0, flag, value);
            ListUtils.append(rangeItems, rect);
        }
        dispatchRanges(rangeItems, bit, consumer, comparator);
    }

    private static void dispatchRanges(ArrayList ranges, int bit, RangeListener consumer, Comparator cmp) {
        if (cmp != null) {
            Collections.sort(ranges, cmp);
        }
        for (PositionedValue r : (ArrayList<PositionedValue>) ranges) {
            consumer.onRect(bit, r.getIndex(), r.getOffset(), r.getLength(), r.getValue());
        }
    }

    private static void collectFlag(HashMap states, ContentContext runAttrs, int bit, int flagBit, RangeListener consumer) {
        Object state = runAttrs.getAttr(consumer.indexAt(bit, flagBit));
        if (state != null) {
            // A value already seen under another flag gets this flag ORed in; if flags 2 and 8
            // both give V, V maps to 10.
            int idxValue = flagBit | (states.get(state) != null ? (Integer) states.get(state) : 0x0);
            states.put(state, idxValue);
        }
    }

    private static HashMap collectFlagMap(ContentContext runAttrs, int bit, RangeListener consumer) {
        HashMap states = new HashMap();
        collectFlag(states, runAttrs, bit, 2, consumer);
        collectFlag(states, runAttrs, bit, 8, consumer);
        collectFlag(states, runAttrs, bit, 1, consumer);
        collectFlag(states, runAttrs, bit, 4, consumer);
        collectFlag(states, runAttrs, bit, 32, consumer);
        collectFlag(states, runAttrs, bit, 16, consumer);
        return states;
    }
}
