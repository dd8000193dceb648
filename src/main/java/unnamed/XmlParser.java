package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

/**
 * Pull parser for the portal's replies. setInput reads the whole document into a list of events,
 * numbered as in XmlPull: 0 START_DOCUMENT, 8 for the XML declaration, 2 START_TAG with its name
 * and the text that follows it, 3 END_TAG and a last 1 END_DOCUMENT. Whitespace between tags is
 * no event. next() moves one event, and from the START_TAG of an element that holds only text it
 * moves past that element's END_TAG too. seek and skip move one event at a time.
 */
public final class XmlParser {
    private static final String[] ENTITIES = { "amp", "lt", "gt", "quot", "apos" };
    private static final String CHARACTERS = "&<>\"'";
    private Reader reader;
    private Vector types = new Vector();
    private Vector names = new Vector();
    private Vector texts = new Vector();
    private int position = 0;

    public final void setInput(Reader reader) throws IOException {
        this.reader = reader;
        StringBuffer buf = new StringBuffer();
        for (int ch = reader.read(); ch != -1; ch = reader.read()) {
            buf.append((char) ch);
        }
        String doc = buf.toString();
        add(0, null, null);
        int start = doc.indexOf('<');
        while (start >= 0) {
            int end = doc.indexOf('>', start);
            int next = doc.indexOf('<', end);
            String tag = doc.substring(start + 1, end);
            if (tag.startsWith("/")) {
                add(3, tag.substring(1).trim(), null);
            } else if (tag.startsWith("?")) {
                add(8, null, null);
            } else if (!tag.startsWith("!")) {
                int nameEnd = 0;
                while (nameEnd < tag.length() && " \t\r\n/".indexOf(tag.charAt(nameEnd)) < 0) {
                    nameEnd++;
                }
                String name = tag.substring(0, nameEnd);
                if (tag.endsWith("/")) {
                    add(2, name, "");
                    add(3, name, null);
                } else {
                    add(2, name, unescape(doc.substring(end + 1, next < 0 ? doc.length() : next)));
                }
            }
            start = next;
        }
        add(1, null, null);
    }

    private void add(int type, String name, String text) {
        types.addElement(new Integer(type));
        names.addElement(name);
        texts.addElement(text);
    }

    private static String unescape(String text) {
        StringBuffer out = new StringBuffer();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i++);
            int semi = text.indexOf(';', i);
            if (ch == '&' && semi > 0) {
                String entity = text.substring(i, semi);
                for (int k = 0; k < ENTITIES.length; k++) {
                    if (ENTITIES[k].equals(entity)) {
                        ch = CHARACTERS.charAt(k);
                        i = semi + 1;
                    }
                }
            }
            out.append(ch);
        }
        return out.toString();
    }

    /** Moves the given number of events; there is no event past END_DOCUMENT. */
    private int move(int steps) throws ParseException {
        if (getEventType() == 1) {
            throw new ParseException("no event past the end of the document");
        }
        position += steps;
        return getEventType();
    }

    public final int next() throws ParseException {
        boolean textOnly = getEventType() == 2 && ((Integer) types.elementAt(position + 1)).intValue() == 3;
        return move(textOnly ? 2 : 1);
    }

    public final int getEventType() {
        return ((Integer) types.elementAt(position)).intValue();
    }

    public final String getName() {
        return (String) names.elementAt(position);
    }

    public final String getText() {
        return (String) texts.elementAt(position);
    }

    private boolean matches(int type, String name) {
        return getEventType() == type && (name == null || name.equals(getName()));
    }

    /** Throws unless the current event is of this type and, when a name is given, this name. */
    public final void require(int type, String namespace, String name) throws ParseException {
        if (!matches(type, name)) {
            throw new ParseException("expected event " + type + " " + name + " at event " + position);
        }
    }

    /** Stays on a matching event, else moves forward to the first one. */
    public final void seek(int type, String namespace, String name) throws ParseException {
        while (!matches(type, name)) {
            move(1);
        }
    }

    public final void skip() throws ParseException {
        move(1);
    }

    public final void close() throws IOException {
        reader.close();
    }
}
