package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.junit.Test;

public class ContentModelTest {

    private static BitSet bits(int... positions) {
        BitSet set = new BitSet();
        for (int p : positions) {
            set.set(p);
        }
        return set;
    }

    @Test
    public void repeatedSequencePositions() {
        // (a, b)*: a and b are numbered 1 and 2 after the root at 0.
        List table = new ArrayList();
        table.add(TerminalNode.root());
        TerminalNode a = new TerminalNode(null);
        TerminalNode b = new TerminalNode(null);
        UnionTerm sequence = new UnionTerm(a, b);
        StarNode star = new StarNode(sequence);
        star.collectNodes(table);
        assertEquals(3, table.size());

        BitSet first = new BitSet();
        star.fillFirst(first);
        assertEquals(bits(1), first);
        BitSet last = new BitSet();
        star.fillLast(last);
        assertEquals(bits(2), last);

        BitSet[] follow = { new BitSet(), new BitSet(), new BitSet() };
        star.linkFollow(follow);
        assertEquals(bits(2), follow[1]);
        assertEquals(bits(1), follow[2]);

        assertTrue(star.isNullable());
        assertFalse(sequence.isNullable());
    }

    @Test
    public void sequenceSkipsNullableLeft() {
        List table = new ArrayList();
        TerminalNode a = new TerminalNode(null);
        TerminalNode b = new TerminalNode(null);
        UnionTerm sequence = new UnionTerm(new StarNode(a), b);
        sequence.collectNodes(table);
        BitSet first = new BitSet();
        sequence.fillFirst(first);
        assertEquals(bits(0, 1), first);
    }
}
