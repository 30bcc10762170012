package app.rtf;

import static org.junit.Assert.*;

import org.junit.Test;
import pdf.ByteBuffer2;
import pdf.Encoding;

public class RtfXmlfmtTest {

    private static HtmlNode parse(String html) throws Exception {
        HtmlParser parser = new HtmlParser();
        parser.parseSource(new ByteBuffer2(html.getBytes("UTF-8")), Encoding.getUtf8());
        return parser.getRoot();
    }

    /** Child names of a node, text children written as their text in quotes. */
    private static String children(HtmlNode node) {
        StringBuilder sb = new StringBuilder();
        if (node.hasChildren()) {
            for (Object o : node.getChildren()) {
                HtmlNode child = (HtmlNode) o;
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(child.getType() == 3 ? "'" + child.getText() + "'" : child.getName());
            }
        }
        return sb.toString();
    }

    private static HtmlNode child(HtmlNode node, int index) {
        return node.getChildren().getAt(index);
    }

    @Test
    public void parsesHtmlSourceIntoNodeTree() throws Exception {
        HtmlNode root = parse("<html><body><P Class=note TITLE='Fish &amp; chips'>Caf&eacute; "
                + "&lt;<b>bold</b></P><td colspan=\"2\" nowrap>x</td></body></html>");
        assertEquals("#document", root.getName());
        assertEquals("html", children(root));
        HtmlNode body = child(child(root, 0), 0);
        assertEquals("p td", children(body));
        HtmlNode p = child(body, 0);
        assertEquals("'Caf\u00e9 <' b", children(p));
        assertEquals("note", p.getAttribute("class", null));
        assertEquals("Fish & chips", p.getAttribute("title", null));
        assertEquals("dflt", p.getAttribute("id", "dflt"));
        assertEquals("bold", child(p, 1).getText());
        HtmlNode td = child(body, 1);
        assertEquals(2, td.getIntAttribute("colspan", 1));
        assertEquals("", td.getAttribute("nowrap", null));
        assertEquals(1, td.getIntAttribute("rowspan", 1));
    }

    @Test
    public void repairsUnclosedAndMisnestedTags() throws Exception {
        // a new li, td or tr closes the open one unless a list or table was opened after it
        HtmlNode ul = child(parse("<ul><li>one<li>two<ol><li>in</ol></ul>"), 0);
        assertEquals("li li", children(ul));
        assertEquals("'two' ol", children(child(ul, 1)));
        HtmlNode table = child(parse("<table><tr><td>1<td>2<tr><td>3</table>"), 0);
        assertEquals("tr tr", children(table));
        assertEquals("td td", children(child(table, 0)));
        assertEquals("'3'", children(child(child(table, 1), 0)));
        // an end tag closes the inner elements still open; a stray end tag is dropped
        HtmlNode root = parse("<b><i>x</b>y</i>");
        assertEquals("b 'y'", children(root));
        assertEquals("i", children(child(root, 0)));
        // void tags take no children; script text runs to its own end tag; comments are kept
        root = parse("a<br>b<img src=x.png>c<!-- note --><script>if (a<b) s=\"</p>\";</script>");
        assertEquals("'a' br 'b' img 'c' #comment script", children(root));
        assertEquals("x.png", child(root, 3).getAttribute("src", null));
        assertEquals("'if (a<b) s=\"</p>\";'", children(child(root, 6)));
    }

    @Test
    public void decodesCharacterReferences() {
        assertEquals("a & b <AB \u00a9\u00a0", HtmlEntityDecoder.unescape("a &amp; b &lt;&#65;&#x42; &copy;&nbsp;"));
        // unknown, wrongly cased, empty and broken references stay as written
        assertEquals("&AMP;&bogus;&;&#;&#zz;", HtmlEntityDecoder.unescape("&AMP;&bogus;&;&#;&#zz;"));
        // a second '&' makes the first literal; input may end inside a reference
        assertEquals("&a< x&gt", HtmlEntityDecoder.unescape("&a&lt; x&gt"));
        // a name is given up at ten characters, so its ';' stays text
        assertEquals("&abcdefghijk; x", HtmlEntityDecoder.unescape("&abcdefghijk; x"));
        assertNull(HtmlEntityDecoder.unescape(null));
    }

    @Test
    public void parsesCssDeclarationsIntoTypedValues() {
        CssStyle style = new CssStyle(" color : #00FF00 ; font-size:12pt;nocolon; width:50%; :x;"
                + " margin: 1in 2.54cm 10 ;x-a:b:c");
        assertNull(style.getValue("nocolon"));
        assertEquals(0, style.getValue("color").asColor().getRed());
        assertEquals(255, style.getValue("color").asColor().getGreen());
        assertEquals(16.0, style.getValue("font-size").convertTo(6), 1e-9);     // 12pt in pixels
        assertEquals(100.0, style.getValue("width").resolveAgainst(4, 200), 1e-9);
        assertEquals("b:c", style.getString("x-a"));
        ParagraphList margin = style.getValue("margin").asList();
        assertEquals(3, margin.size());
        assertEquals(72.0, margin.getParagraph(0).convertTo(4), 1e-9);          // 1in in points
        assertEquals(72.0, margin.getParagraph(1).convertTo(4), 1e-9);
        assertEquals(7.5, margin.getParagraph(2).convertTo(4), 1e-9);           // bare number = px
        // ordered output puts known properties first in their fixed order
        assertEquals("width:50%; margin:1in 2.54cm 10; font-size:12pt; color:#00ff00; x-a:b:c",
                style.toCssString(true));
        // font families split at commas only, a quoted name is one string value
        ParagraphList family = CssValue.parseValue("font-family", "'Times New Roman', Arial").asList();
        assertEquals(2, family.size());
        assertEquals("Times New Roman", family.getParagraph(0).asString());
    }
}
