package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class WorkingScreen extends Canvas {
    WorkingScreen(MainCanvas mainCanvas) {
    }

    protected final void paint(Graphics g) {
    }
}
