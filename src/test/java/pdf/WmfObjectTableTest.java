package pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WmfObjectTableTest {

    private static class Pen implements Record {
        private int handle;

        @Override
        public int getHandle() {
            return handle;
        }

        @Override
        public void setHandle(int handle) {
            this.handle = handle;
        }
    }

    @Test
    public void objectsFillFreeSlotsOrTakeHandles() {
        // A WMF table has one empty slot per object the header announces; objects fill the first
        // free slot, and a deleted object's slot is used again.
        WmfObjectTable wmf = new WmfObjectTable(false);
        wmf.addObject(null);
        wmf.addObject(null);
        Pen first = new Pen();
        Pen second = new Pen();
        wmf.addObject(first);
        wmf.addObject(second);
        assertSame(first, wmf.getObject(0));
        assertSame(second, wmf.getObject(1));
        wmf.removeObject(0);
        assertNull(wmf.getObject(0));
        Pen third = new Pen();
        wmf.addObject(third);
        assertSame(third, wmf.getObject(0));

        // An EMF table numbers its stock objects with the high bit set; those are never deleted,
        // while later objects are kept under their own handle.
        WmfObjectTable emf = new WmfObjectTable(true);
        Pen stock = new Pen();
        emf.addObject(stock);
        assertEquals(0x80000000, stock.getHandle());
        emf.removeObject(0x80000000);
        assertSame(stock, emf.getObject(0x80000000));
    }
}
