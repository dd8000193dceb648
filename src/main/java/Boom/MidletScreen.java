/*
 * Canvas that keeps a reference to its midlet and whose paint draws nothing.
 */
package Boom;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MidletScreen extends Canvas
{
    Midlet midlet;

    public MidletScreen(Midlet midlet)
    {
        this.midlet = midlet;
    }

    protected final void paint(Graphics g)
    {
    }
}
