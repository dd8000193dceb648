package Boom;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Draws nothing. The mapper argument is not kept.
 */
final class KeyProbeCanvas extends Canvas {
    KeyProbeCanvas(KeyMapper mapper) {
    }

    protected final void paint(Graphics g) {
    }
}
