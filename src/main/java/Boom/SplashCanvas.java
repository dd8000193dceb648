/*
 * Shows a full-screen splash image and then hands over to the main menu. The constructor loads one
 * of two images chosen by screen width and stretches it to the screen with a nearest-neighbour
 * scaler. showNotify schedules SplashTask2 two seconds ahead, and either that task or a screen tap
 * calls startGame. startGame installs a new MainMenuCanvas and cancels both timers.
 */
package Boom;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class SplashCanvas extends Canvas
{

    private Timer timer;
    private Midlet midlet;

    public SplashCanvas(Midlet midlet1)
    {
        timer = new Timer();
        setFullScreenMode(true);
        midlet = midlet1;
        try {
            // Screens up to 240 px wide use the smaller source image; wider screens use the larger
            // one.
            if (getWidth() <= 240)
            {
                midlet.img = Image.createImage("/boom240.jpg");
            }
            else
            {
                midlet.img = Image.createImage("/boom320.jpg");
            }
            // stretch the splash image to the full screen size
            Image source = midlet.img;
            int targetWidth = getWidth();
            int targetHeight = getHeight();
            // getRGB copies every source pixel into one array, row by row, with scanlength equal
            // to the width, which is the layout scale expects.
            int[] pixels = new int[source.getWidth() * source.getHeight()];
            source.getRGB(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            // With processAlpha true, the alpha byte of each pixel is kept.
            midlet.img = Image.createRGBImage(scale(pixels, source.getWidth(), source.getHeight(), targetWidth, targetHeight), targetWidth, targetHeight, true);
        } catch (Exception e) {
            // A load or scaling failure is only printed, and midlet.img keeps whatever value it
            // held at that moment.
            e.printStackTrace();
        }
    }

    /**
     * Keys do nothing on this screen; only a tap or the timer moves on.
     */
    protected final void keyPressed(int i)
    {
    }

    protected final void paint(Graphics g)
    {
        g.setColor(245, 245, 245);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Because the image was stretched to the screen height at construction, y comes out as 0.
        g.drawImage(midlet.img, getWidth() / 2, getHeight() / 2 - midlet.img.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        Runtime.getRuntime().gc();
    }

    protected final void pointerPressed(int i, int j)
    {
        try
        {
            startGame();
        }
        catch(MediaException mediaexception)
        {
            mediaexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    private void startGame() throws MediaException, IOException
    {
        Midlet midlet1 = Midlet.getGame();
        MainMenuCanvas mainmenucanvas = new MainMenuCanvas(midlet1);
        midlet1.display.setCurrent(mainmenucanvas);
        Runtime.getRuntime().gc();
        midlet1.timer.cancel();
        // Timer.cancel also discards the pending SplashTask2. So a tap before two seconds have
        // passed starts the menu only once.
        timer.cancel();
    }

    protected final void showNotify()
    {
        timer.schedule(new SplashTask2(this), 2000L);
    }

    // nearest-neighbour scaling of an ARGB pixel array
    private static int[] scale(int[] source, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
 
        int[] target = new int[targetWidth * targetHeight];
 
        for(int y=0;y<targetHeight;y++) {
 
            // Each target row takes source row y * sourceHeight / targetHeight, which stays below
            // sourceHeight because y < targetHeight. For 400 rows from 320, row 399 maps to 319.
            int yIndex=y*sourceHeight/targetHeight;
 
            for(int x=0;x<targetWidth;x++) {
 
                // Columns use the same rule, so source pixels are repeated or skipped, never
                // blended.
                target[targetWidth * y + x] = source[sourceWidth * yIndex + x * sourceWidth / targetWidth];
 
            }
 
        }
 
        return target;
    }

	/**
	 * Static bridge that lets SplashTask2 reach the private startGame.
	 */
	static void launchGame(SplashCanvas splashcanvas) throws MediaException, IOException {
		splashcanvas.startGame();
	}
}
