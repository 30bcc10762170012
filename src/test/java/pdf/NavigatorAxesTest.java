package pdf;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NavigatorAxesTest {
    private final Map children = new HashMap();
    private final Map parents = new HashMap();

    private void add(String parent, String... kids) {
        children.put(parent, Arrays.asList(kids));
        for (String kid : kids) {
            parents.put(kid, parent);
        }
    }

    /**
     * As in this model's navigators: getParentNode gives the parent, getChildAxisIterator the
     * children and getAncestorOrSelfAxisIterator the node and its ancestors.
     */
    private Navigator2 tree() {
        return (Navigator2) Proxy.newProxyInstance(Navigator2.class.getClassLoader(), new Class[] { Navigator2.class },
                (proxy, method, args) -> {
                    Object node = args == null ? null : args[0];
                    switch (method.getName()) {
                        case "getParentNode":
                            return parents.get(node);
                        case "getChildAxisIterator":
                            List kids = (List) children.get(node);
                            return (kids == null ? Collections.EMPTY_LIST : kids).iterator();
                        case "getAncestorOrSelfAxisIterator":
                            List chain = new ArrayList();
                            for (Object n = node; n != null; n = parents.get(n)) {
                                chain.add(n);
                            }
                            return chain.iterator();
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    private static List all(Iterator it) {
        List list = new ArrayList();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    @Test
    public void axesWalkTheTreeInTheirOrder() throws Exception {
        add("r", "a", "b", "c");
        add("a", "a1", "a2");
        add("b", "b1");
        Navigator2 nav = tree();
        // Preceding siblings, nearest first.
        assertEquals(Arrays.asList("b", "a"), all(new PrecedingSiblingIterator("c", nav)));
        // The preceding axis: everything before c except its ancestors, in reverse document order.
        assertEquals(Arrays.asList("b1", "b", "a2", "a1", "a"), all(new PrecedingIterator("c", nav)));
        // Descendants in document order, the start node left out.
        assertEquals(Arrays.asList("a", "a1", "a2", "b", "b1", "c"), all(new DepthFirstIterator("r", nav)));
    }
}
