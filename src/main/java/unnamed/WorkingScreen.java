/*
 * Paints a full-screen black status page with two centred lines of white Vietnamese text; building
 * it also calls MainCanvas.startTimers, so each new WorkingScreen starts those timers again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shown when the saved account is active. It starts MainCanvas's timers, whose RefreshTask opens
 * the portal.
 */
final class WorkingScreen extends Canvas {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    WorkingScreen(MainCanvas mainCanvas) {
        setFullScreenMode(true);
        mainCanvas.startTimers();
    }

    protected final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        g.setColor(0xffffff);
        // The first line's top sits one font height above the vertical centre and the second's top
        // sits at the centre, so the two lines stack just above and at the middle.
        g.drawString("Tài khoản của bạn đang hoạt động.", getWidth() / 2, getHeight() / 2 - font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        g.drawString("Đang mở dịch vụ ClipHub...", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
