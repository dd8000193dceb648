package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class XmlParser {
    public final void setInput(Reader reader) throws IOException {
    }

    public final int next() {
        return 1;
    }

    public final int getEventType() {
        return 1;
    }

    public final String getName() {
        return null;
    }

    public final String getText() {
        return null;
    }

    public final void require(int type, String namespace, String name) throws ParseException {
    }

    public final void seek(int type, String namespace, String name) throws ParseException {
    }

    public final void skip() {
    }

    public final void close() throws IOException {
    }
}
