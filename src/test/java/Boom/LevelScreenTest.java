/*
 * Drives battles in MicroEmulator through Phone, pressing keys as a player would and polling the
 * LevelScreen's fields until they settle. A battle is reached either through the shop's Next key
 * (next) or by building and starting a LevelScreen directly (direct). ready then waits for it to
 * load and show, and hold freezes the enemies so they stay where they are placed. Tiles are read
 * from pixel positions at 24 pixels per tile, and put pins an enemy onto a chosen tile.
 */
package Boom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The battle. Tiles are written row * 100 + col; the hero starts on 303, the walls of the border
 * and the pillars (even row and col) stop him, a brick lies on 305 and a bush on 503.
 */
public class LevelScreenTest {
    static final int LEFT = Phone.LEFT, RIGHT = Phone.RIGHT, UP = Phone.UP, DOWN = Phone.DOWN;

    @BeforeClass
    public static void start() throws Exception {
        // The MIDlet is started once for the whole class, on a 240 by 320 screen.
        Phone.start(new String[] {"--resizableDevice", "240", "320"});
    }

    /** The shop as New Game shows it (but with these lives), then its Next: Battle 1. */
    static LevelScreen next(int lives) throws Exception {
        Midlet midlet = Midlet.getGame();
        // The 800 passed here is what the battle's score starts from: a bombed brick later reads
        // 810.
        BattleCanvas shop = new BattleCanvas(midlet, 1, 1, lives, 800, 0, 0, 1);
        shop.startGameLoop();
        midlet.display.setCurrent(shop);
        // Waits until the shop is shown, so that the soft key reaches it and not an earlier
        // screen.
        Phone.waitFor(BattleCanvas.class, 5000);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.release(Phone.RIGHT_SOFT);
        return hold(ready((LevelScreen) Phone.waitFor(LevelScreen.class, 5000)));
    }

    /** A battle built and started the way the shop's Next does it. */
    static LevelScreen direct(int level, boolean turtle) throws Exception {
        Midlet midlet = Midlet.getGame();
        LevelScreen s = new LevelScreen(midlet, level, 800, 0, 3, 1, 1, 1, 1, turtle, false, 1);
        // Loading runs on its own thread, which is started before the screen is shown.
        s.loadThread = new Thread(s);
        s.loadThread.start();
        midlet.display.setCurrent(s);
        return ready(s);
    }

    static LevelScreen ready(LevelScreen s) throws Exception {
        // A non-null life and a shown screen are taken as the sign that loading is done; the extra
        // 200 ms lets the first frames run before any key is sent.
        assertTrue(until(() -> s.life != null && s.isShown(), 5000));
        Thread.sleep(200);
        return s;
    }

    /** The enemies hold still: no step of theirs reaches a tile. */
    static LevelScreen hold(LevelScreen s) {
        for (int i = 0; i < s.enemies.size(); i++) {
            enemy(s, i).stepCount = 1000;
        }
        return s;
    }

    static BoomCanvas enemy(LevelScreen s, int i) {
        return (BoomCanvas) s.enemies.elementAt(i);
    }

    static int at(BoomCanvas actor) {
        // Turns a pixel position into a tile code: x 72, y 120 gives 120/24*100 + 72/24 = 503.
        return actor.player.getY() / 24 * 100 + actor.player.getX() / 24;
    }

    static void put(BoomCanvas enemy, int tile) throws Exception {
        // The enemy's own movement can shift it between setPosition and the check, so the position
        // is set again every 100 ms until it sits on the tile and exactly on a column boundary;
        // for 302 that is x 48, y 72.
        while (at(enemy) != tile || enemy.player.getX() % 24 != 0) {
            enemy.player.setPosition(tile % 100 * 24, tile / 100 * 24);
            Thread.sleep(100);
        }
    }

    /**
     * Polls every 5 ms. Returns true at once if the condition already holds, and false once the
     * deadline passes.
     */
    static boolean until(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    /** Holds a direction until the hero sets off (or can't), then waits until he stands. */
    static void step(LevelScreen s, int key) throws Exception {
        Phone.press(key);
        // The result is ignored because against a wall or brick the hero never leaves idle, so
        // this wait simply runs out after 400 ms.
        until(() -> !s.hero.idle, 400);
        Phone.release(key);
        assertTrue(until(() -> s.hero.idle, 2000));
    }

    static void key(int key) throws Exception {
        Phone.press(key);
        Phone.release(key);
    }

    static void fire(LevelScreen s) throws Exception {
        key(Phone.FIRE);
        // Exactly one bomb must appear, so a fire key that drops none or several fails here.
        assertTrue(until(() -> s.hero.bombs.size() == 1, 1000));
    }

    @Test
    public void walkStopsAtWallsAndBricksAndABushHidesTheHero() throws Exception {
        LevelScreen s = next(3);
        // From 303: left to 302 and 301, and the third left stays on 301 at the border. Right goes
        // back through 302 and 303 to 304, and the fourth right stays there against the brick on
        // 305. Then left to 303 and down to 403 and the bush on 503.
        int[] keys = {LEFT, LEFT, LEFT, RIGHT, RIGHT, RIGHT, RIGHT, LEFT, DOWN, DOWN};
        int[] tiles = {302, 301, 301, 302, 303, 304, 304, 303, 403, 503};
        for (int i = 0; i < keys.length; i++) {
            step(s, keys[i]);
            assertEquals(tiles[i], at(s.hero));
            // The hero stays visible on every tile but the last, where the bush hides him.
            assertEquals(i < keys.length - 1, s.hero.player.isVisible());
        }
    }

    @Test
    public void bombedBrickFallsForTenAndShowsThePickUpsUnderItForTheTaking() throws Exception {
        LevelScreen s = next(3);
        Sprite[] items = {s.superBomb.sprite, s.box.sprite, s.life.sprite};
        for (int i = 0; i < items.length; i++) {
            // All three pick-ups are laid under the brick on 305, which is x 120, y 72.
            items[i].setPosition(5 * 24, 3 * 24);
        }
        // The bomb is fired from 304, and the hero walks off to 302 before it goes off.
        step(s, RIGHT);
        fire(s);
        step(s, LEFT);
        step(s, LEFT);
        assertTrue(until(() -> s.grid[3][5] == 0 && s.hero.bombs.size() == 0, 4000));
        // The score goes from 800 to 810: ten for the brick.
        assertEquals(810, s.hero.score);
        Thread.sleep(100);
        for (int i = 0; i < items.length; i++) {
            assertTrue(items[i].isVisible());
        }
        // Three rights walk from 302 through 303 and 304 onto the pick-ups on 305.
        step(s, RIGHT);
        step(s, RIGHT);
        step(s, RIGHT);
        assertTrue(until(() -> !items[0].isVisible() && !items[1].isVisible() && !items[2].isVisible(), 500));
        assertEquals(2, s.hero.blastRange);
        assertEquals(2, s.hero.bombCount);
        // Lives end at 4, one more than the 3 this battle started with.
        assertEquals(4, s.hero.lives);
    }

    @Test
    public void bombedEnemiesPayAHundredAndTheClearedMazeLeadsToTheNextShop() throws Exception {
        LevelScreen s = next(3);
        fire(s);
        // The bomb is on 303 and the hero walks up to 103, away from it. Three enemies are then
        // pinned right beside the bomb, on 302, 304 and 403.
        step(s, UP);
        step(s, UP);
        int[] tiles = {302, 304, 403};
        for (int i = 0; i < tiles.length; i++) {
            put(enemy(s, i), tiles[i]);
        }
        BattleCanvas shop = (BattleCanvas) Phone.waitFor(BattleCanvas.class, 6000);
        assertEquals(0, s.enemies.size());
        assertEquals(1, Phone.getInt(shop, "levelIndex"));
        // Money of 1100 is the 800 start plus 100 for each of the three enemies.
        assertEquals(1100, Phone.getInt(shop, "money"));
        assertEquals(3, Phone.getInt(shop, "itemCountC"));
        assertEquals(1, Phone.getInt(shop, "itemCountA"));
        assertEquals(1, Phone.getInt(shop, "itemCountB"));
    }

    @Test
    public void shieldFromKeyOneAbsorbsOneCatch() throws Exception {
        LevelScreen s = next(3);
        // Key 1 raises the shield and uses up the one shield held.
        key('1');
        assertTrue(until(() -> s.hero.overlay.isVisible(), 500));
        assertEquals(0, s.hero.shields);
        // The hero stands on his own bomb. The blast takes the shield instead of trapping him, so
        // hitTimer stays 0 and he can still walk up to 203.
        fire(s);
        assertTrue(until(() -> !s.hero.overlay.isVisible(), 4000));
        Thread.sleep(300);
        assertEquals(0, s.hero.hitTimer);
        step(s, UP);
        assertEquals(203, at(s.hero));
    }

    @Test
    public void needleFromKeyThreeFreesATrappedHero() throws Exception {
        LevelScreen s = next(3);
        fire(s);
        // A hitTimer above 1 means the blast has caught the hero.
        assertTrue(until(() -> s.hero.hitTimer > 1, 4000));
        key('3');
        // Key 3 spends the needle and clears hitTimer at once, and no life is lost.
        assertTrue(until(() -> s.hero.hitTimer == 0, 500));
        assertEquals(0, s.hero.needles);
        step(s, UP);
        assertEquals(203, at(s.hero));
        assertEquals(3, s.hero.lives);
    }

    @Test
    public void trappedTooLongTheHeroLosesALifeAndRespawnsAtTheStart() throws Exception {
        LevelScreen s = next(3);
        step(s, RIGHT);
        fire(s);
        // The needle key is pressed only after hitTimer passes 21, when it no longer frees him:
        // the needle count stays at 1, a life is lost and he is back on 303.
        assertTrue(until(() -> s.hero.hitTimer > 21, 6000));
        key('3');
        assertTrue(until(() -> s.hero.lives == 2, 4000));
        assertEquals(303, at(s.hero));
        assertEquals(0, s.hero.hitTimer);
        assertEquals(1, s.hero.needles);
        // After the respawn he can walk again, and the same battle screen stays current.
        step(s, RIGHT);
        assertEquals(304, at(s.hero));
        assertSame(s, Phone.current());
    }

    @Test
    public void withNoLifeLeftDeathEndsInTheMenu() throws Exception {
        // With zero lives, being caught by his own bomb ends the game, and the main menu comes up
        // within 12 s.
        fire(next(0));
        Phone.waitFor(MainMenuCanvas.class, 12000);
    }

    @Test
    public void blastStopsAtWallsAndBricksAndStripsABossTurtleFirst() throws Exception {
        // Level 3 is built directly, and its first enemy carries a turtle companion.
        LevelScreen s = hold(direct(3, false));
        s.hero.blastRange = 2;
        BoomCanvas boss = enemy(s, 0), hit = enemy(s, 1), walled = enemy(s, 2), bricked = enemy(s, 4);
        assertTrue(boss.companion.isVisible());
        // The tile beyond the brick is remembered, to show that the blast does not reach past the
        // brick.
        byte beyond = s.grid[3][6];
        step(s, RIGHT);
        // The bomb is on 304 with range 2, and the hero retreats to 301, three tiles off. Its
        // reach is 303 and 302 to the left and the brick on 305 to the right. It reaches nothing
        // upwards because 204 is a pillar.
        fire(s);
        step(s, LEFT);
        step(s, LEFT);
        step(s, LEFT);
        // The boss is pinned inside the reach on 303 and another enemy on 302. One enemy sits
        // above the pillar on 104 and one behind the brick on 306.
        put(boss, 303);
        put(hit, 302);
        put(walled, 104);
        put(bricked, 306);
        assertTrue(until(() -> s.hero.bombs.size() == 0, 4000));
        assertEquals(0, s.grid[3][5]);
        assertEquals(beyond, s.grid[3][6]);
        // The boss only loses its turtle and is not trapped, while the enemy on 302 is trapped.
        assertFalse(boss.companion.isVisible());
        assertEquals(0, boss.hitTimer);
        assertTrue(hit.hitTimer > 0);
        assertEquals(0, walled.hitTimer);
        assertEquals(0, bricked.hitTimer);
        // The score rises 210 from 800, ten of it for the brick.
        assertEquals(1010, s.hero.score);
        // The trapped enemy then leaves both the enemies list and the actors list.
        assertTrue(until(() -> !s.enemies.contains(hit) && !s.actors.contains(hit), 2000));
    }

    @Test
    public void aBushHidesTheHeroFromEnemiesAndBlasts() throws Exception {
        LevelScreen s = hold(direct(1, false));
        step(s, DOWN);
        step(s, DOWN);
        // The hero and the enemy both stand on the bush at 503 when his bomb goes off there, and
        // neither is caught.
        put(enemy(s, 0), 503);
        fire(s);
        assertTrue(until(() -> s.hero.bombs.size() == 0, 4000));
        assertEquals(0, s.hero.hitTimer);
        assertEquals(0, enemy(s, 0).hitTimer);
    }

    @Test
    public void anEnemyOnTheHerosTileTakesTheShieldThenTheTurtleThenTrapsHim() throws Exception {
        LevelScreen s = hold(direct(1, true));
        // The shield and the turtle are both active before the enemy is pinned onto the hero on
        // 303.
        key('1');
        assertTrue(until(() -> s.hero.overlay.isVisible() && s.hero.companion.isVisible(), 500));
        put(enemy(s, 0), 303);
        // Contact strips the shield first, then the turtle, and only later traps the hero. The
        // enemy is untouched and the score stays at 800.
        assertTrue(until(() -> !s.hero.overlay.isVisible(), 1000));
        assertTrue(s.hero.companion.isVisible());
        assertTrue(until(() -> !s.hero.companion.isVisible(), 2000));
        assertEquals(0, s.hero.hitTimer);
        assertTrue(until(() -> s.hero.hitTimer > 0, 2000));
        assertEquals(0, enemy(s, 0).hitTimer);
        assertEquals(800, s.hero.score);
    }

    @Test
    public void enemiesWanderOverFloorAndBushesOnly() throws Exception {
        LevelScreen s = direct(2, false);
        // Both positions are packed into one number, the first tile plus the second times 1000, so
        // a move of either enemy changes it.
        int first = at(enemy(s, 0)) + at(enemy(s, 1)) * 1000;
        boolean moved = false;
        // Sixty checks 50 ms apart, about 3 s, of every enemy's tile; the grid is indexed by row,
        // then column.
        for (int n = 0; n < 60; n++) {
            for (int i = 0; i < s.enemies.size(); i++) {
                int tile = at(enemy(s, i));
                int value = s.grid[tile / 100][tile % 100];
                // Only grid values 0 and 18 are allowed under an enemy.
                assertTrue("enemy on " + tile + " holding " + value, value == 0 || value == 18);
            }
            moved |= at(enemy(s, 0)) + at(enemy(s, 1)) * 1000 != first;
            Thread.sleep(50);
        }
        // The enemies were not held, so at least one of the two must have moved.
        assertTrue(moved);
    }
}
