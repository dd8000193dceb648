package unnamed;

import Boom.Midlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ChannelCanvas extends Canvas {
    ChannelCanvas(Midlet midlet, MainCanvas mainCanvas) throws IOException {
    }

    final void refresh() {
    }

    protected final void paint(Graphics g) {
    }
}
