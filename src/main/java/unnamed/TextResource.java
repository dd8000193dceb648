package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The lines of a text resource, read as they stand.
 */
public final class TextResource {
    private Vector lines = new Vector();

    public TextResource(String name) {
        try {
            InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(name), "UTF-8");
            String line;
            while ((line = MainCanvas.readLine(reader)) != null) {
                lines.addElement(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Line i counted from 0, or "" past the end. */
    public final String getLine(int i) {
        return i < lines.size() ? (String) lines.elementAt(i) : "";
    }

    public final String getSecondLine() {
        return getLine(1);
    }
}
