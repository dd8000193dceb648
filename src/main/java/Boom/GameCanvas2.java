package Boom;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The first screen the MIDlet shows: it draws nothing and starts the menu sequence.
 */
public final class GameCanvas2 extends Canvas
{
    public GameCanvas2(Midlet midlet)
    {
        midlet.startMenu();
    }

    protected final void paint(Graphics g)
    {
    }
}
