package unnamed;

import Boom.Midlet;
import Boom.MainMenuCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class SplashCanvas extends GameCanvas implements Runnable {

    private MainCanvas mainCanvas;
    private long scrollOffset;
    private long cycles;
    private boolean running;
    private Midlet midlet;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public SplashCanvas(Midlet midlet, MainCanvas mainCanvas) {
        super(false);
      
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

        setFullScreenMode(true);

        this.midlet = midlet;
        this.mainCanvas = mainCanvas;
        try {
            getWidth();
            getHeight();
            getHeight();
            getWidth();
      } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start3() {
        running = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        Graphics g = getGraphics();
        while (running) {
            scrollOffset += 20;
            if (scrollOffset >= 540) {
                cycles++;
                scrollOffset = 0;
            }
            Graphics g2d = g;
             
           g2d.setColor(0, 0, 0);
           g2d.fillRect(0, 0, getWidth(), getHeight());      
		   String s1="Bạn cần kết nối mạng để";
		   String s2="sử dụng dịch vụ ClipHub!";
           g2d.setColor(0, 128, 192);
           g2d.setFont(font);
           g2d.fillRoundRect(getWidth() / 2 - font.stringWidth(s1) / 2 - 10, getHeight() / 2 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2, font.stringWidth(s1) + 20, 10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2, 5, 5);
			g2d.drawRoundRect(getWidth() / 2 - font.stringWidth(s1) / 2 - 10 - 2, getHeight() / 2 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2 - 2, font.stringWidth(s1) + 20 + 3, 10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2 + 3, 5, 5);
           g2d.setColor(0xffffff);
           g2d.drawString(s1, getWidth() / 2, getHeight() / 2 + 10 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2 + 5, Graphics.TOP | Graphics.HCENTER);           
           g2d.drawString(s2, getWidth() / 2, getHeight() / 2 + 10 - (10 + 2 * font.getHeight() + 5 + 3 * font.getHeight() / 2) / 2 + 5+font.getHeight(), Graphics.TOP | Graphics.HCENTER);
      
            if (cycles > 2) { // dung trong 2 giay roi  vao main
                try {
                    midlet.display.setCurrent(new MainMenuCanvas(midlet));
                    if (mainCanvas.splashCanvas != null) {
                        mainCanvas.splashCanvas = null;
                    }
                    midlet.timer.cancel();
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
