package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Draws nothing. The mapper argument is not kept.
 */
final class BlankCanvas extends Canvas {
    BlankCanvas(KeyMapper mapper) {
    }

    protected final void paint(Graphics g) {
    }
}
