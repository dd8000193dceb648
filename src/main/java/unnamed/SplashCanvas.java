/*
 * Shows a centred rounded box on its own thread, redrawn about every 20 ms, with a two-line notice
 * that a network connection is needed to use the service. Once the cycle count passes 2, it
 * switches the display to MainMenuCanvas, clears MainCanvas's reference to it, cancels the
 * MIDlet's timer and ends the loop. MainCanvas creates it when its network probe fails.
 */
package unnamed;

import Boom.Midlet;
import Boom.MainMenuCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class SplashCanvas extends GameCanvas implements Runnable {

    private MainCanvas mainCanvas;
    /**
     * Grows by 20 each frame and wraps at 540, so cycles rises once every 27 frames.
     */
    private long cycleTime;
    private long cycles;
    private boolean running;
    private Midlet midlet;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public SplashCanvas(Midlet midlet, MainCanvas mainCanvas) {
        super(false);

        setFullScreenMode(true);

        this.midlet = midlet;
        this.mainCanvas = mainCanvas;
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        Graphics g = getGraphics();
        while (running) {
            cycleTime += 20;
            if (cycleTime >= 540) {
                cycles++;
                cycleTime = 0;
            }
           g.setColor(0, 0, 0);
           g.fillRect(0, 0, getWidth(), getHeight());      
		   String s1="Bạn cần kết nối mạng để";
		   String s2="sử dụng dịch vụ ClipHub!";
           g.setColor(0, 128, 192);
           g.setFont(font);
           // Box height is 10 + 2*fh + 5 + 3*fh/2; with font height fh = 12 that is 57, so the top
           // sits at H/2 - 28. The width is the first line's width plus 10 pixels of padding on
           // each side.
           g.fillRoundRect(getWidth() / 2 - font.stringWidth(s1) / 2 - 10, getHeight() / 2 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2, font.stringWidth(s1) + 20, 10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2, 5, 5);
			// The outline starts 2 pixels outside the filled box and is 3 pixels larger in each
			// dimension.
			g.drawRoundRect(getWidth() / 2 - font.stringWidth(s1) / 2 - 10 - 2, getHeight() / 2 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2 - 2, font.stringWidth(s1) + 20 + 3, 10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2 + 3, 5, 5);
           g.setColor(0xffffff);
           // The first line starts 15 pixels below the box top; the second is one font height
           // lower.
           g.drawString(s1, getWidth() / 2, getHeight() / 2 + 10 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2 + 5, Graphics.TOP | Graphics.HCENTER);           
           g.drawString(s2, getWidth() / 2, getHeight() / 2 + 10 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2 + 5+font.getHeight(), Graphics.TOP | Graphics.HCENTER);
      
            // cycles exceeds 2 after 81 frames, so the notice stays at least about 1.6 seconds (81
            // × 20 ms) plus drawing time.
            if (cycles > 2) { // dung trong 2 giay roi  vao main
                try {
                    midlet.display.setCurrent(new MainMenuCanvas(midlet));
                    if (mainCanvas.splashCanvas != null) {
                        mainCanvas.splashCanvas = null;
                    }
                    midlet.timer.cancel();
                    // The loop still finishes this pass, drawing and sleeping once more, before it
                    // exits.
                    running = false;
                    Runtime.getRuntime().gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            repaint();
            Runtime.getRuntime().gc();
            flushGraphics();

            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }

    }
}
