/*
 * Checks XmlParser on the portal's replies, using event 2 for a start tag, 3 for an end tag, 1 for
 * the end of the document and 8 for the XML declaration that heads the clip list. It also checks
 * that entities are decoded, that an empty element gives empty text, that seeking the end still
 * works after close, and that a wrong element or walking past the end throws ParseException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

/** The parser walked as MainCanvas and SubscriptionCanvas walk the portal's four replies. */
public class XmlParserTest {
    private static XmlParser parse(String doc) throws Exception {
        XmlParser parser = new XmlParser();
        parser.setInput(new StringReader(doc));
        return parser;
    }

    /** MainCanvas.fetchStatus and fetchAutoLogin: require the root, read its children, end. */
    private static String walkAsMainCanvas(String doc, String root) throws Exception {
        XmlParser parser = parse(doc);
        parser.next();
        // require throws ParseException unless the current event is that type with that name.
        parser.require(2, null, root);
        String seen = "";
        // Each next up to the root's end tag yields one child with its text, so one child gives
        // one entry.
        while (parser.next() != 3) {
            seen += parser.getName() + "=" + parser.getText() + ";";
        }
        parser.require(3, null, root);
        // After skip the parser must stand at the end of the document, event 1.
        parser.skip();
        parser.require(1, null, null);
        return seen;
    }

    @Test
    public void statusAndAutoLoginRepliesStopAtTheRootsEndTag() throws Exception {
        assertEquals("status=WORKING;", walkAsMainCanvas("<uid><status>WORKING</status></uid>", "uid"));
        // &amp;, &lt; and &gt; in the url text become &, < and >.
        assertEquals("url=http://portal.example/a?b=1&c=<2>;", walkAsMainCanvas(
                "<auto_login><url>http://portal.example/a?b=1&amp;c=&lt;2&gt;</url></auto_login>", "auto_login"));
    }

    /** SubscriptionCanvas: fetchChannels (no end tags sought) and parseClip read root's children. */
    private static String children(XmlParser parser, String root, boolean seekEndTags) throws Exception {
        // seek moves forward to the next event of that type and name, a null name matching any
        // element, and throws ParseException if the document ends first.
        parser.seek(2, null, root);
        String seen = "";
        while (parser.next() != 3) {
            parser.seek(2, null, null);
            String name = parser.getName();
            seen += name + "=" + parser.getText() + ";";
            // Clip children are sought to their own end tag before the next sibling; the info
            // reply is read without that.
            if (seekEndTags) {
                parser.seek(3, null, name);
            }
        }
        parser.seek(3, null, root);
        return seen;
    }

    @Test
    public void infoReplyIsReadChildByChildAndWalkedToTheEndAfterClose() throws Exception {
        XmlParser parser = parse("<info><channel_id>1</channel_id><command_code>VH</command_code>"
                + "<shortcode>0000</shortcode><uid>u7</uid></info>");
        // With no declaration the first event is the start tag of info.
        assertEquals(2, parser.next());
        assertEquals("channel_id=1;command_code=VH;shortcode=0000;uid=u7;", children(parser, "info", false));
        parser.close();
        // Even after close, seeking the end of the document succeeds.
        parser.seek(1, null, null);
    }

    @Test
    public void clipListOpensWithItsDeclarationAndEachChildIsSoughtToItsEndTag() throws Exception {
        XmlParser parser = parse("<?xml version=\"1.0\"?>\n<clips>\n <clip><title>A &amp; B</title><image/>"
                + "<length>1:00</length></clip>\n <clip><title>C</title></clip>\n</clips>\n");
        // With a declaration the first event is 8 rather than the root's start tag.
        assertEquals(8, parser.next());
        parser.seek(2, null, "clips");
        String seen = "";
        while (parser.next() != 3) {
            seen += children(parser, "clip", true) + "|";
        }
        // The empty image element gives empty text and &amp; in the first title is decoded; the
        // whitespace between clips adds no entries.
        assertEquals("title=A & B;image=;length=1:00;|title=C;|", seen);
        parser.seek(3, null, "clips");
        parser.close();
        parser.seek(1, null, null);
    }

    @Test
    public void mismatchesAndWalkingPastTheEndThrow() throws Exception {
        XmlParser parser = parse("<uid><status>EXPIRED</status></uid>");
        parser.next();
        try {
            parser.require(2, null, "auto_login");
            fail("require passed another element");
        } catch (ParseException expected) {
        }
        try {
            // There is no info element, so seek runs off the end, throws, and leaves the parser at
            // event 1.
            parser.seek(2, null, "info");
            fail("seek passed the end");
        } catch (ParseException expected) {
        }
        assertEquals(1, parser.getEventType());
        try {
            // At the end of the document, next throws instead of giving event 1 again.
            parser.next();
            fail("next passed the end");
        } catch (ParseException expected) {
        }
    }
}
