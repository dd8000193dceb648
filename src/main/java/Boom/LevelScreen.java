package Boom;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * One battle: a 14x14 maze made from the battle number, the hero (GameLevel), enemies that wander
 * tile by tile (BoomCanvas actors) and three pick-ups hidden under bricks. Won when no enemy is
 * left (the shop for the next battle), lost when no life is left (the main menu).
 */
public final class LevelScreen extends GameCanvas implements Runnable {
    /**
     * Grid values. baseGrid holds BOMB everywhere, so placeBomb marks a bomb's floor with it, a blast
     * passes over another bomb and stops at walls, bricks and bushes (they differ from baseGrid).
     */
    private static final byte WALL = 1, BOMB = 2, BRICK = 6, BUSH = 18;

    Thread loadThread;
    private Midlet midlet;
    private int level, money, elapsedSeconds, lives, needles, shields, bombCount, blastRange, layoutMode;
    private boolean turtle, haste;
    private long frameDelay = 75;
    private long startTime;
    private int tileSize;
    private int heroState = 0;
    private int graceFrames = 0;
    private Random random;
    private ImageBank bank;
    private LayerManager layers;
    private TiledLayer tiles;
    byte[][] grid;
    Vector actors;
    Vector enemies;
    private Vector bosses;
    GameLevel hero;
    Indicator superBomb;
    BoardItem box;
    SpriteItem life;

    public LevelScreen(Midlet midlet, int level, int money, int elapsedSeconds, int lives, int needles, int shields,
            int bombCount, int blastRange, boolean turtle, boolean haste, int layoutMode) {
        super(false);
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.level = level;
        this.money = money;
        this.elapsedSeconds = elapsedSeconds;
        this.lives = lives;
        this.needles = needles;
        this.shields = shields;
        this.bombCount = bombCount;
        this.blastRange = blastRange;
        this.turtle = turtle;
        this.haste = haste;
        this.layoutMode = layoutMode;
    }

    /**
     * The same battle number always gives the same maze: walls on the border (index 0, 12 and 13)
     * and on every even row and column crossing, the cross around the start tile (3,3) free, a
     * brick right of it at (3,5) and a bush below it at (5,3), the rest bricks, bushes and floor.
     */
    private void build() {
        this.bank = new ImageBank();
        this.layers = new LayerManager();
        this.actors = new Vector();
        this.enemies = new Vector();
        this.bosses = new Vector();
        this.random = new Random(this.level);
        this.tileSize = this.layoutMode == 2 ? 18 : 24;
        this.grid = new byte[14][14];
        byte[][] baseGrid = new byte[14][14];
        for (int r = 0; r < 14; r++) {
            for (int c = 0; c < 14; c++) {
                int n = this.random.nextInt(10);
                baseGrid[r][c] = BOMB;
                if (r == 0 || c == 0 || r > 11 || c > 11 || (r % 2 == 0 && c % 2 == 0)) {
                    this.grid[r][c] = WALL;
                } else if (!(r == 3 && c < 5) && !(c == 3 && r < 5)) {
                    this.grid[r][c] = n < 5 ? BRICK : n == 5 ? BUSH : 0;
                }
            }
        }
        this.grid[3][5] = BRICK;
        this.grid[5][3] = BUSH;
        this.tiles = new TiledLayer(14, 14, this.layoutMode == 2 ? this.bank.tileImageSmall() : this.bank.tileImage(), this.tileSize, this.tileSize);
        // The two ints after actors are not read by GameLevel; they name the start tile.
        this.hero = new GameLevel(this.bank, this.grid, baseGrid, this.layers, this.tiles, this.actors, 3, 3,
                this.lives, this.needles, this.shields, this.money, this.layoutMode);
        // scrollViewTo reads the hero's own size: full screen, as this canvas.
        this.hero.setFullScreenMode(true);
        this.hero.bombCount = this.bombCount;
        this.hero.blastRange = this.blastRange;
        this.hero.haste = this.haste;
        if (this.turtle) {
            this.hero.companion.setVisible(true);
            this.hero.player.setFrameSequence(this.bank.companionRightFrames);
            this.hero.companion.setFrameSequence(this.bank.walkRightFrames);
        }
        // HitChecker pays the first actor marked isHero, so the hero comes first.
        this.actors.addElement(this.hero);
        // An enemy's explosions hold only the hero: its own HitChecker is how it catches him.
        Vector prey = new Vector();
        prey.addElement(this.hero);
        Vector used = new Vector();
        for (int i = 0; i < 2 + this.level && i < 10; i++) {
            int cell = this.cell((byte) 0, 6, used);
            boolean boss = this.level >= 3 && i % 3 == 0;
            Image image = boss ? (this.layoutMode == 2 ? this.bank.bossImageSmall() : this.bank.bossImage())
                    : (this.layoutMode == 2 ? this.bank.enemyImageSmall() : this.bank.enemyImage());
            BoomCanvas enemy = new BoomCanvas();
            enemy.player = new Sprite(image, this.tileSize, this.tileSize);
            enemy.player.setFrameSequence(this.bank.playerRight);
            enemy.player.setPosition(cell % 14 * this.tileSize, cell / 14 * this.tileSize);
            enemy.companion = new Sprite(image, this.tileSize, this.tileSize);
            enemy.companion.setFrameSequence(this.bank.companionRight);
            enemy.companion.setVisible(boss);
            enemy.assets = this.bank;
            enemy.tileSize = this.tileSize;
            enemy.grid = this.grid;
            enemy.explosions = prey;
            this.layers.append(enemy.companion);
            this.layers.append(enemy.player);
            this.actors.addElement(enemy);
            this.enemies.addElement(enemy);
            if (boss) {
                this.bosses.addElement(enemy);
            }
        }
        int cell = this.cell(BRICK, 0, used);
        this.superBomb = new Indicator(this.bank, this.grid, baseGrid, this.layers, this.layoutMode, this.actors, cell % 14, cell / 14);
        cell = this.cell(BRICK, 0, used);
        this.box = new BoardItem(this.bank, this.grid, baseGrid, this.layers, this.layoutMode, this.actors, cell % 14, cell / 14);
        cell = this.cell(BRICK, 0, used);
        this.life = new SpriteItem(this.bank, this.grid, baseGrid, this.layers, this.layoutMode, this.actors, cell % 14, cell / 14);
        // Appended last, so the maze is drawn under every sprite.
        this.layers.append(this.tiles);
        this.syncTiles();
        this.startTime = System.currentTimeMillis();
    }

    /** A cell (row * 14 + col) holding value, at least far tiles from the start, not used yet. */
    private int cell(byte value, int far, Vector used) {
        while (true) {
            int r = 1 + this.random.nextInt(11);
            int c = 1 + this.random.nextInt(11);
            Integer key = new Integer(r * 14 + c);
            if (this.grid[r][c] == value && Math.abs(r - 3) + Math.abs(c - 3) >= far && !used.contains(key)) {
                used.addElement(key);
                return key.intValue();
            }
        }
    }

    /** Builds the battle, then runs its frames until it is won or lost. */
    public final void run() {
        this.build();
        Graphics g = this.getGraphics();
        Thread thread = Thread.currentThread();
        try {
            while (thread == this.loadThread) {
                long start = System.currentTimeMillis();
                if (this.isShown()) {
                    this.frame(this.getKeyStates());
                    this.draw(g);
                    if (this.enemies.size() == 0 && this.hero.hitTimer == 0) {
                        this.won();
                    } else if (this.hero.lives == 0 && this.hero.hitTimer > 40) {
                        this.lost(g);
                    }
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed < this.frameDelay) {
                    synchronized (this) {
                        this.wait(this.frameDelay - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void frame(int keyStates) {
        this.hero.advanceMovement();
        this.hero.checkSurroundings();
        if (this.hero.idle) {
            this.hero.handleMove(keyStates);
        }
        this.hero.updateBombs(this.hero);
        if (this.graceFrames > 0) {
            this.graceFrames--;
        }
        for (int i = this.enemies.size() - 1; i >= 0; i--) {
            this.enemy((BoomCanvas) this.enemies.elementAt(i));
        }
        // hitTimer 1 to 20 is trapped (a needle frees him), past 20 he dies and updateRespawn
        // respawns him while lives remain.
        int state = this.hero.hitTimer == 0 ? 0 : this.hero.hitTimer > 20 ? 2 : 1;
        if (state != this.heroState) {
            this.heroState = state;
            if (state == 1) {
                this.hero.player.setFrameSequence(this.bank.playerTrappedFrames);
            } else if (state == 2) {
                this.hero.player.setFrameSequence(this.bank.playerDeathFrames);
            }
        } else if (state == 1) {
            this.hero.player.nextFrame();
        }
        this.hero.updateRespawn();
        this.hero.tickHitTimer();
        if (this.superBomb.active && this.reached(this.superBomb.sprite)) {
            this.superBomb.active = false;
            this.hero.blastRange++;
        }
        if (this.box.alive && this.reached(this.box.sprite)) {
            this.box.alive = false;
            this.hero.bombCount++;
        }
        if (this.life.active && this.reached(this.life.sprite)) {
            this.life.active = false;
            this.hero.lives++;
        }
        this.syncTiles();
    }

    /**
     * A live enemy wanders and catches the hero on its tile as a blast does; one that a blast set
     * going (hitTimer) leaves the actors, shows its die frames and then leaves the maze.
     */
    private void enemy(BoomCanvas enemy) {
        if (enemy.hitTimer > 0) {
            if (this.actors.removeElement(enemy)) {
                enemy.player.setFrameSequence(this.bosses.contains(enemy) ? this.bank.bossDieFrames : this.bank.enemyDieFrames);
            }
            enemy.tickHitTimer();
            enemy.player.nextFrame();
            if (enemy.hitTimer > 12) {
                this.layers.remove(enemy.player);
                this.layers.remove(enemy.companion);
                this.enemies.removeElement(enemy);
            }
            return;
        }
        enemy.canUp = true;
        enemy.canDown = true;
        enemy.canLeft = true;
        enemy.canRight = true;
        enemy.checkSurroundings();
        if (enemy.idle) {
            this.wander(enemy);
        } else {
            enemy.updateMovement();
        }
        enemy.companion.setPosition(enemy.player.getX(), enemy.player.getY() - 10);
        if (this.graceFrames == 0 && this.hero.hitTimer == 0
                && enemy.player.getX() / this.tileSize == this.hero.player.getX() / this.tileSize
                && enemy.player.getY() / this.tileSize == this.hero.player.getY() / this.tileSize) {
            HitChecker caught = new HitChecker(enemy);
            caught.items.addElement(enemy.player);
            caught.checkHits();
            // The next catch waits a second, so one meeting costs one cover.
            this.graceFrames = 13;
        }
    }

    /** Keeps going the way it faces, turning now and then or when that way is shut. */
    private void wander(BoomCanvas enemy) {
        boolean[] open = { false, enemy.canRight, enemy.canDown, enemy.canLeft, enemy.canUp };
        int facing = enemy.facing;
        if (!open[facing] || this.random.nextInt(4) == 0) {
            facing = 1 + this.random.nextInt(4);
            for (int i = 0; i < 4 && !open[facing]; i++) {
                facing = facing % 4 + 1;
            }
        }
        if (!open[facing]) {
            return;
        }
        enemy.facing = facing;
        if (facing == 1) {
            enemy.moveRight();
            enemy.player.setFrameSequence(this.bank.playerRight);
        } else if (facing == 2) {
            enemy.moveDown();
            enemy.player.setFrameSequence(this.bank.playerDown);
        } else if (facing == 3) {
            enemy.moveLeft();
            enemy.player.setFrameSequence(this.bank.playerLeft);
        } else {
            enemy.moveUp();
            enemy.player.setFrameSequence(this.bank.playerUp);
        }
    }

    /** Shows a pick-up once its brick has fallen; true when the hero steps onto it. */
    private boolean reached(Sprite item) {
        int col = item.getX() / this.tileSize;
        int row = item.getY() / this.tileSize;
        if (this.grid[row][col] == 0) {
            item.setVisible(true);
        }
        if (!item.isVisible()) {
            return false;
        }
        item.nextFrame();
        if (this.hero.player.getX() / this.tileSize != col || this.hero.player.getY() / this.tileSize != row) {
            return false;
        }
        item.setVisible(false);
        return true;
    }

    /** Tiles 1 floor (a bomb's floor too), 2 wall, 3 brick, 4 bush. */
    private void syncTiles() {
        for (int r = 0; r < 14; r++) {
            for (int c = 0; c < 14; c++) {
                byte value = this.grid[r][c];
                int tile = value == 0 || value == BOMB ? 1 : 2;
                for (int i = 0; i < this.hero.breakableTiles.length; i++) {
                    if (value == this.hero.breakableTiles[i]) {
                        tile = 3;
                    }
                }
                for (int i = 0; i < this.hero.hazardTiles.length; i++) {
                    if (value == this.hero.hazardTiles[i]) {
                        tile = 4;
                    }
                }
                this.tiles.setCell(c, r, tile);
            }
        }
    }

    private void draw(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.layers.paint(g, 0, 0);
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        String battle = new StringBuffer().append("Battle ").append(this.level).append("  Mạng ").append(this.hero.lives).toString();
        String items = new StringBuffer().append("Kim ").append(this.hero.needles).append("  Khiên ").append(this.hero.shields)
                .append("  $").append(this.hero.score).toString();
        String line = new StringBuffer(battle).append("  ").append(items).toString();
        // Where the line is wider than the screen it takes two, so the battle and the money show.
        boolean split = font.stringWidth(line) > this.getWidth();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), split ? 2 * font.getHeight() : font.getHeight());
        g.setColor(0xffffff);
        g.setFont(font);
        g.drawString(split ? battle : line, this.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        if (split) {
            g.drawString(items, this.getWidth() / 2, font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        this.flushGraphics();
    }

    /** The shop for the next battle, with what the hero has left and the money he earned. */
    private void won() throws IOException {
        this.loadThread = null;
        int played = (int) ((System.currentTimeMillis() - this.startTime) / 1000);
        BattleCanvas shop = new BattleCanvas(this.midlet, this.hero.needles, this.hero.shields, this.hero.lives,
                this.hero.score, this.elapsedSeconds + played, this.level, this.layoutMode);
        shop.startGameLoop();
        this.midlet.display.setCurrent(shop);
    }

    /** GAME OVER, then the main menu; the saved record stays the one the shop wrote. */
    private void lost(Graphics g) throws InterruptedException {
        this.loadThread = null;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xff, 0, 0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString("GAME OVER", this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        this.flushGraphics();
        Thread.sleep(3000);
        this.midlet.display.setCurrent(new MainMenuCanvas(this.midlet));
    }

    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (this.hero != null) {
            this.hero.keyPressed(keyCode);
        }
    }

    protected final void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        if (this.hero != null) {
            this.hero.keyReleased(keyCode);
        }
    }
}
