/*
 * Starts the MIDlet through Phone in MicroEmulator and works the main menu with key presses,
 * checking each item's screen or effect through fields read by reflection. Most tests go through
 * choose, which moves DOWN to an item and presses FIRE, so item numbers are menu positions
 * counting from 0. The English tests first switch to a fresh English menu and count positions
 * there.
 */
package Boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start and the main menu's own screens, run as MicroEmulator runs the MIDlet. */
public class MenuTest {

    private static Displayable choose(int item) throws Exception {
        return choose(item, new String[0]);
    }

    /** Starts with these arguments, moves down to the item and presses FIRE on it. */
    private static Displayable choose(int item, String[] start) throws Exception {
        // Only presses are sent here, no releases. The value returned is the menu, not the screen
        // the item opens.
        Displayable menu = Phone.start(start);
        for (int i = 0; i < item; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        return menu;
    }

    @Test
    public void startShowsSplashThenTheVietnameseMenu() throws Exception {
        // Started straight through Headless, without the billing stub that Phone.start adds and
        // without waiting for the menu, so the splash screen can still be caught.
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Boom.Midlet"});
        Phone.waitFor(SplashCanvas.class, 5000);
        Displayable menu = Phone.shown(Phone.waitFor(MainMenuCanvas.class, 5000));
        String[] items = (String[]) Phone.get(menu, "vietnameseItems");
        assertEquals("Chơi tiếp", items[0]);
        assertEquals("Thoát", items[7]);
        // Language 1 goes with the Vietnamese items.
        assertEquals(1, Phone.getInt(menu, "language"));
    }

    @Test
    public void upAndDownWrapAtBothEnds() throws Exception {
        Displayable menu = Phone.start();
        // UP from the first row wraps to the last, row 7 of eight, and DOWN from there wraps back
        // to 0.
        Phone.press(Phone.UP);
        assertEquals(7, Phone.getInt(menu, "selectedItem"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.getInt(menu, "selectedItem"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.getInt(menu, "selectedItem"));
    }

    @Test
    public void soundTogglesLabelAndSetting() throws Exception {
        Displayable menu = choose(5);
        // The array is read once and checked again after the second FIRE, so the toggle rewrites
        // this same array in place.
        String[] items = (String[]) Phone.get(menu, "vietnameseItems");
        assertEquals("Âm Thanh Tắt", items[5]);
        assertFalse(Midlet.getGame().sound);
        Phone.press(Phone.FIRE);
        assertEquals("Âm Thanh Bật", items[5]);
        assertTrue(Midlet.getGame().sound);
    }

    @Test
    public void helpAnimatesAndBackReturnsToTheMenu() throws Exception {
        Displayable menu = choose(6);
        GameScreen help = (GameScreen) Phone.waitFor(GameScreen.class, 2000);
        // A tick that changes within half a second shows the help screen animates on its own.
        int tick = Phone.getInt(help, "tick");
        Thread.sleep(500);
        assertTrue(Phone.getInt(help, "tick") != tick);
        Command back = (Command) Phone.get(help, "backCommand");
        // Back is sent through the display's command dispatch.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(back, help);
        // Back returns to the very same menu object.
        assertSame(menu, Phone.waitFor(MainMenuCanvas.class, 5000));
    }

    @Test
    public void helpOnANarrowScreenBlastsTheDemoBombInSmallFlames() throws Exception {
        // On a 176 by 220 screen the help is polled for up to 8 s (160 times 50 ms) while its
        // stage stays 1.
        choose(6, new String[] {"--resizableDevice", "176", "220"});
        GameScreen help = (GameScreen) Phone.waitFor(GameScreen.class, 2000);
        for (int i = 0; i < 160 && Phone.getInt(help, "stage") == 1; i++) {
            Thread.sleep(50);
        }
        Sprite[] flames = (Sprite[]) Phone.get(help, "items");
        assertEquals(2, Phone.getInt(help, "stage"));
        // Once stage 2 is reached, the flame sprites at 1 and 5 must have the same width.
        assertEquals(flames[1].getWidth(), flames[5].getWidth());
    }

    @Test
    public void otherGamesWrapAndFireHandsTheUrlOnAndEnds() throws Exception {
        choose(3);
        Displayable list = Phone.waitFor(GameListCanvas.class, 2000);
        // The list starts on 0, so UP wraps to 4; the two DOWNs then go from 4 to 0 to 1.
        Phone.press(Phone.UP);
        assertEquals(4, Phone.getInt(list, "selectedIndex"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // Cleared just before FIRE, so the last request is the one this press produced; the 300 ms
        // wait lets the request message arrive.
        Phone.requests.removeAllElements();
        Phone.press(Phone.FIRE);
        Thread.sleep(300);
        assertEquals("http://m.arcade.example/u/tegrr8", Phone.requests.lastElement());
        // Handing the URL on also ends the MIDlet.
        assertTrue(Phone.ended());
    }

    @Test
    public void otherGamesRightSoftKeyReturnsToTheMenu() throws Exception {
        Displayable menu = choose(3);
        Phone.waitFor(GameListCanvas.class, 2000);
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key shows a new menu object, unlike Back from help.
        assertNotSame(menu, Phone.waitFor(MainMenuCanvas.class, 2000));
    }

    @Test
    public void freeGameHandsItsUrlOnAndEnds() throws Exception {
        // Cleared before the start, because FIRE is pressed inside choose.
        Phone.requests.removeAllElements();
        choose(4);
        Thread.sleep(300);
        assertEquals("http://arcade.example", Phone.requests.lastElement());
        assertTrue(Phone.ended());
    }

    @Test
    public void exitEnds() throws Exception {
        choose(7);
        assertTrue(Phone.ended());
    }

    /** The English menu: the list of other games goes back to a new menu, which takes it. */
    private static Displayable englishMenu() throws Exception {
        Phone.start();
        // The flag is set on the running game. The test then leaves through other games and comes
        // back, and the new menu takes the flag, with language 0.
        Midlet.getGame().menuLanguage = true;
        Phone.keys(new int[] {Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE});
        Phone.waitFor(GameListCanvas.class, 2000);
        Phone.press(Phone.RIGHT_SOFT);
        Displayable menu = Phone.shown(Phone.waitFor(MainMenuCanvas.class, 2000));
        assertEquals(0, Phone.getInt(menu, "language"));
        return menu;
    }

    /** True when the menu paints a pixel in the colour of the selected row. */
    private static boolean drawsSelectedRow(Displayable menu) throws Exception {
        Image image = Image.createImage(menu.getWidth(), menu.getHeight());
        // paint is protected, so it is called through reflection onto an off-screen image the size
        // of the menu.
        Method paint = MainMenuCanvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(menu, image.getGraphics());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is masked off before the pixel is compared with the selected row's
            // colour.
            if ((pixels[i] & 0xffffff) == 0xf5f5f5) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void englishRowsPastTheEighthAreDrawnAndSoundAndLanguageTakeTheirOwnActions() throws Exception {
        Displayable menu = englishMenu();
        // UP from row 0 lands on the last English row. Finding the highlight shows that rows past
        // the eighth are painted.
        Phone.press(Phone.UP);
        assertTrue(drawsSelectedRow(menu));
        // Three more UPs reach row 8, sound, so the list has 12 rows, 0 to 11. FIRE there toggles
        // sound without leaving the menu.
        Phone.keys(new int[] {Phone.UP, Phone.UP, Phone.UP, Phone.FIRE});
        assertEquals("Sound Off", ((String[]) Phone.get(menu, "englishItems"))[8]);
        assertFalse(Midlet.getGame().sound);
        assertSame(menu, Phone.current());
        // Row 7 switches the language to 1 instead of exiting, as row 7 of the Vietnamese list
        // does. The highlight is still painted afterwards.
        Phone.keys(new int[] {Phone.UP, Phone.FIRE});
        assertEquals(1, Phone.getInt(menu, "language"));
        assertFalse(Phone.ended());
        assertTrue(drawsSelectedRow(menu));
    }

    @Test
    public void highScoreShowsTheSavedShopAndGoesBack() throws Exception {
        Displayable menu = englishMenu();
        // A record is saved before the screen opens, so there is something for it to show.
        GameRecord record = new GameRecord(Midlet.scoreRMSName);
        record.open();
        record.save(4, 1234, 3725, 2, 1, 1);
        // Ten DOWNs from row 0 reach row 10, the high score.
        for (int i = 0; i < 10; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        InfoScreen info = (InfoScreen) Phone.waitFor(InfoScreen.class, 2000);
        GameRecord shown = (GameRecord) Phone.get(info, "record");
        // The screen holds the saved record's level and money.
        assertEquals(4, shown.level);
        assertEquals(1234, shown.money);
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key goes back to the same menu object.
        assertSame(menu, Phone.waitFor(MainMenuCanvas.class, 2000));
    }
}
