/*
 * Draws a list of clip titles and lengths in the upper half of the screen, and the chosen clip's
 * fetched image and description in the lower half. Everything is read directly from the arrays of
 * the shared MainCanvas. refresh() has to follow each fill of those arrays: it takes the new count
 * and resets both the selection and the cached image. The keys move the selection, open the chosen
 * clip or leave for a fresh main menu.
 */
package unnamed;

import Boom.KeyMapper;
import Boom.MainMenuCanvas;
import Boom.Midlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen clip list, filled from MainCanvas by refresh(): titles (clipTitles), descriptions
 * (clipDescriptions), image addresses (clipImages), view addresses (clipViews) and lengths
 * (clipLengths). UP and DOWN choose with wrap-around, FIRE hands the chosen clip's view address
 * to the platform, the right soft key goes back to the game's menu. The chosen clip's image is
 * loaded when first drawn; one that can't be loaded is left out.
 */
final class ChannelCanvas extends Canvas {
    private Midlet midlet;
    private MainCanvas mainCanvas;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private int count = 0;
    private int selectedIndex = 0;
    private Image image;
    /**
     * The selection the cached image belongs to. -1 means none, so the next paint fetches an
     * image.
     */
    private int imageIndex = -1;

    ChannelCanvas(Midlet midlet, MainCanvas mainCanvas) throws IOException {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.mainCanvas = mainCanvas;
    }

    /**
     * Rows are drawn only below count, so each clip array must hold at least clipCount entries
     * when this runs.
     */
    final void refresh() {
        count = mainCanvas.clipCount;
        selectedIndex = 0;
        imageIndex = -1;
        repaint();
    }

    protected final void paint(Graphics g) {
        g.setColor(0x68a3c4);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        g.setColor(0x4f0000);
        g.fillRoundRect(5, 5, getWidth() - 10, font.getHeight() + 6, 20, 20);
        g.setColor(0xcdcd00);
        g.drawString("VIDEO HOT", getWidth() / 2, 8, Graphics.HCENTER | Graphics.TOP);
        // The list takes the upper half; it scrolls so the chosen row stays in it.
        int rowHeight = font.getHeight() + 4;
        // The title bar uses the top 30 pixels, so only the rest of the upper half holds rows.
        int rows = (getHeight() / 2 - 30) / rowHeight;
        // Scrolls just far enough to keep the chosen row last. With a height of 320 and a row
        // height of 18 there are (160 - 30) / 18 = 7 rows. With selectedIndex 9, first is 3, so
        // rows 3 to 9 are shown.
        int first = Math.max(0, selectedIndex - rows + 1);
        for (int i = first; i < count && i < first + rows; i++) {
            int y = 30 + (i - first) * rowHeight;
            g.setColor(i == selectedIndex ? 0xff7dff : 0xffffff);
            g.drawString(mainCanvas.clipTitles[i], 10, y, Graphics.LEFT | Graphics.TOP);
            g.drawString(mainCanvas.clipLengths[i], getWidth() - 10, y, Graphics.RIGHT | Graphics.TOP);
        }
        if (count > 0) {
            // The image is fetched inside paint, once per change of selection. If the fetch fails,
            // image stays null and is not tried again until the selection moves away and comes
            // back.
            if (imageIndex != selectedIndex) {
                imageIndex = selectedIndex;
                image = loadImage(mainCanvas.clipImages[selectedIndex]);
            }
            int y = getHeight() / 2 + 5;
            if (image != null) {
                g.drawImage(image, getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
                y += image.getHeight() + 5;
            }
            g.setColor(0x000000);
            g.drawString(mainCanvas.clipDescriptions[selectedIndex], getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0xff0000);
        g.drawString("Quay lại", getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);
    }

    /**
     * Returns null on any failure. Paint then draws the description directly at the top of the
     * lower half.
     */
    private static Image loadImage(String url) {
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            InputStream in = conn.openInputStream();
            try {
                return Image.createImage(in);
            } finally {
                // Runs whether or not decoding throws, so the stream and the connection are closed
                // on both paths.
                in.close();
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (KeyMapper.getInstance().mapKeyCode(keyCode)) {
            case 221:
                if (count > 0) {
                    // Adding count before subtracting keeps the result non-negative. From 0 with 5
                    // clips, (0 + 5 - 1) % 5 = 4, which wraps to the last row.
                    selectedIndex = (selectedIndex + count - 1) % count;
                }
                break;
            case 222:
                if (count > 0) {
                    selectedIndex = (selectedIndex + 1) % count;
                }
                break;
            case 225:
                if (count > 0) {
                    try {
                        // Hands the view address to the device. A ConnectionNotFoundException is
                        // only printed, and the list stays as it was.
                        midlet.platformRequest(mainCanvas.clipViews[selectedIndex]);
                    } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case -202:
                midlet.display.setCurrent(new MainMenuCanvas(midlet));
                break;
        }
        // Repaints after every key, including keys that match no case.
        repaint();
    }
}
