/*
 * Drives the shop between battles with simulated key presses and reads its private fields by
 * reflection, checking buying, the cursor grid, bonus slots bought by SMS, saving on leaving, and
 * the trial gate at battle three. Each test starts the phone. A test either writes a saved game
 * first and opens the shop with menu item 0, Continue, or opens it with item 1 for a new game.
 * SmsBilling's static paid flag and sent log are shared by every test in the JVM, so they are
 * reset before each one. Tests that need a purchase accepted set paid to true.
 */
package Boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

import stubs.SmsBilling;

/** The shop between battles, the saved game behind Continue, and the SMS purchases. */
public class ShopTest {

    @Before
    public void unpaid() {
        // Tests that buy by SMS set paid to true and never unset it, and tests check the last
        // element of sent, so both are cleared here or a later test would see earlier purchases
        // accepted and earlier sends.
        SmsBilling.paid = false;
        SmsBilling.sent.removeAllElements();
    }

    /** Chooses a menu item that leads to the shop, and waits for it. */
    private static BattleCanvas shop(int menuItem) throws Exception {
        // Each DOWN moves the menu cursor one item from the top: 0 chooses Continue, used after
        // saveGame, and 1 chooses the new game.
        for (int i = 0; i < menuItem; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // The shop is shown by a BattleCanvas, which is given up to 5000 ms to appear.
        return (BattleCanvas) Phone.waitFor(BattleCanvas.class, 5000);
    }

    /**
     * Holds FIRE for two 100 ms frames: the shop's loop sees it, and it is up well before the
     * 5-frame cooldown ends, so one press buys once.
     */
    private static void fire() throws Exception {
        Phone.press(Phone.FIRE);
        Thread.sleep(200);
        Phone.release(Phone.FIRE);
        Thread.sleep(200);
    }

    private static int money(BattleCanvas shop) throws Exception {
        return Phone.getInt(shop, "money");
    }

    private static int selected(BattleCanvas shop) throws Exception {
        // findSelectedItem is private, hence reflection; it gives the cursor's index in the shop's
        // 3 by 3 grid, counted row by row from 0 at the top left, as
        // cursorStopsAtTheEdgesOfTheGrid traces.
        java.lang.reflect.Method find = BattleCanvas.class.getDeclaredMethod("findSelectedItem");
        find.setAccessible(true);
        return ((Integer) find.invoke(shop)).intValue();
    }

    private static void saveGame(int level, int money, int seconds, int lives, int needles, int shields) {
        // Continue loads this record; the shop maps needles to itemCountA, shields to itemCountB
        // and lives to itemCountC, e.g. saving 2 needles, 3 shields and 4 lives and buying one
        // needle reopens with 3, 3 and 4.
        GameRecord record = new GameRecord(Midlet.scoreRMSName);
        record.open();
        record.save(level, money, seconds, lives, needles, shields);
    }

    @Test
    public void newGameOpensTheShopAtBattleOne() throws Exception {
        Phone.start();
        BattleCanvas shop = shop(1);
        assertEquals(0, Phone.getInt(shop, "levelIndex"));
        assertEquals(800, money(shop));
        assertEquals(1, Phone.getInt(shop, "itemCountA"));
        assertEquals(1, Phone.getInt(shop, "itemCountB"));
        // These three of item C are the lives: nextSavesAndStartsTheBattle finds lives 3 in the
        // saved record.
        assertEquals(3, Phone.getInt(shop, "itemCountC"));
        assertEquals(0, selected(shop));
    }

    @Test
    public void cursorStopsAtTheEdgesOfTheGrid() throws Exception {
        Phone.start();
        BattleCanvas shop = shop(1);
        // The cursor clamps rather than wraps: from 0, UP and LEFT stay at 0, three RIGHTs stop at
        // index 2, three DOWNs stop at the bottom row (8) and three LEFTs stop at the left column
        // (6).
        Phone.keys(new int[] {Phone.UP, Phone.LEFT});
        assertEquals(0, selected(shop));
        Phone.keys(new int[] {Phone.RIGHT, Phone.RIGHT, Phone.RIGHT});
        assertEquals(2, selected(shop));
        Phone.keys(new int[] {Phone.DOWN, Phone.DOWN, Phone.DOWN});
        assertEquals(8, selected(shop));
        Phone.keys(new int[] {Phone.LEFT, Phone.LEFT, Phone.LEFT});
        assertEquals(6, selected(shop));
    }

    @Test
    public void buyingTakesThePriceAndOneTimeItemsVanish() throws Exception {
        Phone.start();
        saveGame(0, 1500, 0, 3, 1, 1);
        BattleCanvas shop = shop(0);
        // Item 0 costs 1000: 1500 falls to 500 and needles go from 1 to 2.
        fire();
        assertEquals(500, money(shop));
        assertEquals(2, Phone.getInt(shop, "itemCountA"));
        // With 500 left item 0 is unaffordable, so a second FIRE changes neither money nor count.
        fire();
        assertEquals(500, money(shop));
        assertEquals(2, Phone.getInt(shop, "itemCountA"));
        Phone.press(Phone.DOWN);
        // Item 3 is a one-time item costing 100: 500 falls to 400, its sprite is hidden and
        // item3Level becomes 2.
        fire();
        assertEquals(400, money(shop));
        Sprite[] items = (Sprite[]) Phone.get(shop, "shopItemSprites");
        assertFalse(items[3].isVisible());
        assertEquals(2, Phone.getInt(shop, "item3Level"));
        // Once hidden, item 3 cannot be bought again, so money stays 400.
        fire();
        assertEquals(400, money(shop));
    }

    @Test
    public void bonusSlotsSendTheMoneyPackSmsWhichTheServiceRefuses() throws Exception {
        Phone.start();
        BattleCanvas shop = shop(1);
        // From 0, DOWN, DOWN, RIGHT reach index 7, a bonus slot that sends an SMS instead of
        // taking money.
        Phone.keys(new int[] {Phone.DOWN, Phone.DOWN, Phone.RIGHT});
        fire();
        // 300 ms give the purchase time to finish before it is checked.
        Thread.sleep(300);
        assertEquals("0007 BOOM 002 GAME", SmsBilling.sent.lastElement());
        // The send was refused, so no money is added.
        assertEquals(800, money(shop));
        SmsBilling.paid = true;
        // RIGHT moves to index 8, whose accepted SMS adds 5000: 800 becomes 5800.
        Phone.press(Phone.RIGHT);
        fire();
        Thread.sleep(300);
        assertEquals("0005 BOOM 002 GAME", SmsBilling.sent.lastElement());
        assertEquals(5800, money(shop));
    }

    @Test
    public void backSavesAndContinueOpensTheSameShop() throws Exception {
        Phone.start();
        // Buying item 0 below leaves 1500 money and 3 needles, which the save must carry along
        // with level 1 and 3725 seconds.
        saveGame(1, 2500, 3725, 4, 2, 3);
        BattleCanvas shop = shop(0);
        fire();
        // LEFT_SOFT saves the shop's state and returns to the main menu, where Continue reloads
        // it.
        Phone.press(Phone.LEFT_SOFT);
        Phone.shown(Phone.waitFor(MainMenuCanvas.class, 5000));
        shop = shop(0);
        assertEquals(1, Phone.getInt(shop, "levelIndex"));
        assertEquals(1500, money(shop));
        assertEquals(3725, Phone.getInt(shop, "elapsedSeconds"));
        assertEquals(4, Phone.getInt(shop, "itemCountC"));
        assertEquals(3, Phone.getInt(shop, "itemCountA"));
        assertEquals(3, Phone.getInt(shop, "itemCountB"));
    }

    @Test
    public void nextSavesAndStartsTheBattle() throws Exception {
        Phone.start();
        BattleCanvas shop = shop(1);
        // RIGHT_SOFT saves and starts the battle, which opens on a LevelScreen; the record then
        // holds the new game's money and lives.
        Phone.press(Phone.RIGHT_SOFT);
        assertNotNull(Phone.waitFor(LevelScreen.class, 5000));
        GameRecord saved = new GameRecord(Midlet.scoreRMSName);
        saved.load();
        assertEquals(800, saved.money);
        assertEquals(3, saved.lives);
    }

    @Test
    public void trialGateAtBattleThreeHoldsUntilActivated() throws Exception {
        // File record stores keep the activation across the restart below, and a fresh home keeps
        // records of other runs out.
        System.setProperty("user.home", Files.createTempDirectory("boomgate").toString());
        String[] fileRms = {"--rms", "file"};
        Phone.start(fileRms);
        // Level index 2 is battle three, where the shop opens under the activation prompt.
        saveGame(2, 6400, 0, 3, 1, 1);
        BattleCanvas shop = shop(0);
        Thread.sleep(300);
        assertTrue(((Boolean) Phone.get(shop, "showingActivationPrompt")).booleanValue());
        // While the prompt shows, RIGHT_SOFT does not leave the shop.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.current() == shop);
        // RIGHT selects No and LEFT selects Yes again; FIRE on Yes sends the activation SMS.
        Phone.press(Phone.RIGHT);
        assertFalse(((Boolean) Phone.get(shop, "promptYesSelected")).booleanValue());
        Phone.press(Phone.LEFT);
        fire();
        assertEquals("0007 BOOM 001 GAME", SmsBilling.sent.lastElement());
        // The refused SMS changes nothing: money and counts stay as saved, the prompt stays and
        // check_level stays 1.
        assertEquals("6400 1 1 3", money(shop) + " " + Phone.getInt(shop, "itemCountA") + " "
                + Phone.getInt(shop, "itemCountB") + " " + Phone.getInt(shop, "itemCountC"));
        assertTrue(((Boolean) Phone.get(shop, "showingActivationPrompt")).booleanValue());
        assertEquals(1, Midlet.getGame().check_level);

        SmsBilling.paid = true;
        // Once paid, FIRE on Yes raises check_level to 2 and closes the prompt; 500 ms give the
        // send time to finish.
        Phone.press(Phone.FIRE);
        Thread.sleep(500);
        assertEquals(2, Midlet.getGame().check_level);
        assertFalse(((Boolean) Phone.get(shop, "showingActivationPrompt")).booleanValue());

        // Restarting on the same file stores keeps check_level 2, so the saved battle three opens
        // without the prompt.
        Phone.start(fileRms);
        assertEquals(2, Midlet.getGame().check_level);
        shop = shop(0);
        Thread.sleep(300);
        assertFalse(((Boolean) Phone.get(shop, "showingActivationPrompt")).booleanValue());
    }

    @Test
    public void trialGateSkipReturnsToTheMenu() throws Exception {
        Phone.start();
        saveGame(2, 800, 0, 3, 1, 1);
        shop(0);
        Thread.sleep(300);
        // RIGHT selects No; FIRE on it leaves the shop for the main menu, given up to 6000 ms to
        // appear.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuCanvas.class, 6000);
    }
}
