/*
 * Runs the between-battle shop screen: a game thread redraws it about every 100 ms, animates the
 * highlighted item, a runner and two bonus sprites, and polls the fire key to buy the item under
 * the cursor, while keyPressed on the event thread moves the cursor, answers the activation prompt
 * or leaves the screen. The cursor is a pixel position that findSelectedItem matches exactly
 * against sprite corners, so cursor steps must equal the grid spacing set in initSprites. Buying
 * spends money and raises counts or one-time levels and flags; the two bonus cells and the prompt
 * instead start an SmsSender thread, and onSmsSent applies the result. Leaving drops the
 * resources, which ends the loop, then saves a GameRecord and switches the display.
 */
package Boom;

import java.io.IOException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import unnamed.SmsSender;

/**
 * Runnable so startGameLoop can run it on its own thread; the loop in run continues only while the
 * running thread is the one stored in gameThread.
 */
public final class BattleCanvas extends GameCanvas implements Tickable, Runnable {
    private TiledLayer background;
    private TiledLayer backgroundCopy;
    /**
     * Which prompt button is highlighted; either horizontal key flips it, and the confirm key
     * sends the activation message when true or returns to the menu when false.
     */
    private boolean promptYesSelected = true;
    /**
     * While true, the loop draws the prompt, fire buys nothing, the horizontal keys toggle the
     * buttons and the next-level key and UP/DOWN are ignored; run sets it whenever levelIndex is 2
     * and midlet.check_level is 1, and only onSmsSent clears it.
     */
    private boolean showingActivationPrompt = false;

    /**
     * Shared game object that supplies the display, the sms numbers and texts, check_level and
     * backgroundImage.
     */
    private Midlet midlet;
    /**
     * counterIconA to C label itemCountA to C along the bottom; counterIconC uses the player image
     * and copies the runner's frame sequence.
     */
    private Sprite counterIconA;
    private Sprite counterIconB;
    private Sprite counterIconC;
    private Sprite bonusSpriteLeft;
    private Sprite bonusSpriteRight;
    private Sprite runnerSprite;
    /**
     * Seven items in a three-column grid: 0 to 2 in row 0, 3 to 5 in row 1, 6 in row 2; the array
     * index is also the index into itemPrices and the purchase switch in run.
     */
    private Sprite[] shopItemSprites;
    private ImageBank imageBank;
    private LayerManager layerManager;
    private int money;
    private int elapsedSeconds;
    private int itemCountA;
    private int itemCountB;
    private int itemCountC;
    /**
     * Items 3 to 6 can be bought once: buying sets a level to 2 or a flag to true and hides the
     * sprite, and these values are handed to the next LevelScreen.
     */
    private boolean item5Collected = false;
    private boolean item4Collected = false;
    private int item6Level;
    private int item3Level;
    /**
     * Zero-based; shown as Battle levelIndex + 1 and passed on as levelIndex + 1 when moving to
     * the next level.
     */
    private int levelIndex;
    /**
     * 2 selects the small images and frame sizes; 1 and 2 also pick the label font.
     */
    private int layoutMode;
    private int frameDelayMillis;
    /**
     * Top-left pixel of the highlighted cell; it starts on item 0 and moves in steps of one column
     * (10 + item width) or one row (item height).
     */
    private int cursorX;
    private int cursorY;
    private int[] itemPrices;
    /**
     * run draws only while running is true and loops only while gameThread is still its own
     * thread; releaseResources clears both, so the loop stops at its next check.
     */
    private boolean running;
    private boolean restartPending;
    private Thread gameThread;
    /**
     * Cell last chosen with fire, 0 to 8; onSmsSent reads it to decide which bonus to credit.
     */
    private int selectedItemIndex;
    private int keyCooldown;
    private boolean runnerMovingRight;

    public BattleCanvas(Midlet midlet, int itemCountA, int itemCountB, int itemCountC, int money, int elapsedSeconds, int levelIndex, int layoutMode) throws IOException {
        // Passing false keeps key events flowing to keyPressed, which handles every key except
        // fire.
        super(false);
        this.item3Level = 1;
        this.item6Level = 1;
        this.frameDelayMillis = 100;
        this.itemPrices = new int[7];
        this.running = true;
        this.restartPending = false;
        this.gameThread = null;
        this.selectedItemIndex = 0;
        this.keyCooldown = 5;
        this.runnerMovingRight = true;
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.shopItemSprites = new Sprite[7];
        this.imageBank = new ImageBank();
        this.layerManager = new LayerManager();
        this.itemCountA = itemCountA;
        this.itemCountB = itemCountB;
        this.itemCountC = itemCountC;
        this.money = money;
        this.elapsedSeconds = elapsedSeconds;
        this.levelIndex = levelIndex;
        this.layoutMode = layoutMode;
        // initSprites appends the seven items before the sprites below are appended, and
        // LayerManager draws index 0 on top, so the items cover the counters, bonus sprites and
        // runner.
        this.initSprites();
        this.layerManager.append(this.counterIconA);
        this.layerManager.append(this.counterIconB);
        this.layerManager.append(this.counterIconC);
        this.layerManager.append(this.bonusSpriteLeft);
        this.layerManager.append(this.bonusSpriteRight);
        this.layerManager.append(this.runnerSprite);
        // Must follow initSprites, since the grid positions exist only after it runs; the cursor
        // starts on item 0.
        this.cursorX = this.shopItemSprites[0].getX();
        this.cursorY = this.shopItemSprites[0].getY();
        this.initBackground();
    }

    /**
     * Builds every sprite at full size, then in layoutMode 2 swaps in the small images (items
     * 14x18, players 18x18); all positions are computed afterwards from the actual sprite sizes,
     * so both sizes share the same layout code.
     */
    private void initSprites() {
        this.runnerSprite = new Sprite(this.imageBank.playerImage(), 24, 24);
        this.counterIconA = new Sprite(this.imageBank.itemImage(), 20, 24);
        this.counterIconA.setFrame(0);
        this.counterIconB = new Sprite(this.imageBank.itemImage(), 20, 24);
        this.counterIconB.setFrame(1);
        this.counterIconC = new Sprite(this.imageBank.playerImage(), 24, 24);
        this.counterIconC.setFrameSequence(this.imageBank.runnerIdleFrames);
        this.bonusSpriteLeft = new Sprite(this.imageBank.getShopImage(), 20, 20);
        this.bonusSpriteRight = new Sprite(this.imageBank.getShopImage(), 20, 20);
        if (this.layoutMode == 2) {
            // The runner is rebuilt rather than given a new image; its frame sequence is set at
            // the end, on this new sprite.
            this.runnerSprite = new Sprite(this.imageBank.smallPlayerImage(), 18, 18);
            this.counterIconA.setImage(this.imageBank.smallItemImage(), 14, 18);
            this.counterIconB.setImage(this.imageBank.smallItemImage(), 14, 18);
            this.counterIconC.setImage(this.imageBank.smallPlayerImage(), 18, 18);
            this.bonusSpriteLeft.setImage(this.imageBank.getShopSmallImage(), 18, 18);
            this.bonusSpriteRight.setImage(this.imageBank.getShopSmallImage(), 18, 18);
        }

        int i;
        for (i = 0; i < this.shopItemSprites.length; ++i) {
            this.shopItemSprites[i] = new Sprite(this.imageBank.itemImage(), 20, 24);
            if (this.layoutMode == 2) {
                this.shopItemSprites[i].setImage(this.imageBank.smallItemImage(), 14, 18);
            }

            this.layerManager.append(this.shopItemSprites[i]);
        }

        // Left edge of the grid, whose width is three item widths plus two 10 px gaps, shifted
        // left by 10*height/320. On a 240x320 screen with 20 px items: 120 - 40 - 10 = 70, giving
        // columns at 70, 100 and 130.
        i = this.getWidth() / 2 - (20 + this.shopItemSprites[0].getWidth() * 3) / 2 - 10 * this.getHeight() / 320;
        // Counters share a bottom row 10 px above the screen edge: B just left of centre, A one
        // icon width plus 15 px to its left, C one icon width plus 12 px to its right, all shifted
        // left by 8*height/320.
        this.counterIconA.setPosition(this.getWidth() / 2 - this.counterIconB.getWidth() / 2 - this.counterIconA.getWidth() - 15 - 8 * this.getHeight() / 320, this.getHeight() - this.counterIconA.getHeight() - 10);
        this.counterIconB.setPosition(this.getWidth() / 2 - this.counterIconB.getWidth() / 2 - 8 * this.getHeight() / 320, this.getHeight() - this.counterIconA.getHeight() - 10);
        this.counterIconC.setPosition(this.getWidth() / 2 - this.counterIconB.getWidth() / 2 + this.counterIconA.getWidth() + 12 - 8 * this.getHeight() / 320, this.getHeight() - this.counterIconA.getHeight() - 10);
        // Row 0 starts two counter heights from the top, which is also the upper stop in
        // keyPressed; later rows are one item height apart, e.g. y 48, 72 and 96 with 24 px items.
        this.shopItemSprites[0].setPosition(i, 2 * this.counterIconA.getHeight());
        this.shopItemSprites[0].setFrameSequence(this.imageBank.needleFrames);
        this.shopItemSprites[1].setPosition(10 + this.shopItemSprites[0].getX() + this.shopItemSprites[0].getWidth(), this.shopItemSprites[0].getY());
        this.shopItemSprites[1].setFrameSequence(this.imageBank.shieldFrames);
        this.shopItemSprites[2].setPosition(20 + this.shopItemSprites[0].getX() + 2 * this.shopItemSprites[0].getWidth(), this.shopItemSprites[0].getY());
        this.shopItemSprites[2].setFrameSequence(this.imageBank.extraLifeFrames);
        this.shopItemSprites[3].setPosition(this.shopItemSprites[0].getX(), this.shopItemSprites[0].getY() + this.shopItemSprites[0].getHeight());
        this.shopItemSprites[3].setFrameSequence(this.imageBank.extraBombFrames);
        this.shopItemSprites[4].setPosition(this.shopItemSprites[1].getX(), this.shopItemSprites[3].getY());
        this.shopItemSprites[4].setFrameSequence(this.imageBank.turtleFrames);
        this.shopItemSprites[5].setPosition(this.shopItemSprites[2].getX(), this.shopItemSprites[3].getY());
        this.shopItemSprites[5].setFrameSequence(this.imageBank.hasteFrames);
        this.shopItemSprites[6].setPosition(this.shopItemSprites[0].getX(), this.shopItemSprites[0].getY() + 2 * this.shopItemSprites[0].getHeight());
        this.shopItemSprites[6].setFrameSequence(this.imageBank.superBombFrames);
        // The bonus cells fill columns 1 and 2 of row 2, so the cursor reaches them like any item;
        // findSelectedItem reports them as 7 and 8.
        this.bonusSpriteLeft.setPosition(this.shopItemSprites[1].getX(), this.shopItemSprites[6].getY());
        this.bonusSpriteLeft.setFrameSequence(this.imageBank.bonusLeftFrames);
        this.bonusSpriteRight.setPosition(this.shopItemSprites[2].getX(), this.shopItemSprites[6].getY());
        this.bonusSpriteRight.setFrameSequence(this.imageBank.bonusRightFrames);
        // Prices are indexed like shopItemSprites.
        this.itemPrices[0] = 1000;
        this.itemPrices[1] = 1200;
        this.itemPrices[2] = 1500;
        this.itemPrices[3] = 100;
        this.itemPrices[4] = 500;
        this.itemPrices[5] = 300;
        this.itemPrices[6] = 200;
        this.runnerSprite.setFrameSequence(this.imageBank.runnerIdleFrames);
        // Starts under column 1, two counter widths plus 15 px below row 2; with 20 px wide
        // counters and row 2 at y 96 that is y 151. Its turning points are set in run.
        this.runnerSprite.setPosition(this.shopItemSprites[1].getX(), this.shopItemSprites[6].getY() + 2 * this.counterIconA.getWidth() + 15);
    }

    /**
     * Storing the thread in gameThread before start is what lets run's loop condition hold;
     * calling this again replaces gameThread, and the older thread then leaves its loop.
     */
    public final void startGameLoop() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Each pass updates animation, handles fire, moves the runner, redraws and flushes the whole
     * screen, then sleeps out the rest of the frame. Nothing is updated or drawn while the canvas
     * is hidden or running is false, but the loop still wakes every frame.
     */
    public final void run() {
        Graphics graphics = this.getGraphics();
        Thread thread = Thread.currentThread();

        try {
            while(thread == this.gameThread) {
                long startTime = System.currentTimeMillis();
                if (this.isShown() && this.running) {
                    // -1 when the cursor is on no cell; only the selected sprite advances its
                    // frames, the others are held on frame 0.
                    int selected = this.findSelectedItem();

                    for(int index = 0; index < this.shopItemSprites.length; ++index) {
                        if (index != selected) {
                            this.shopItemSprites[index].setFrame(0);
                        } else {
                            this.shopItemSprites[index].nextFrame();
                        }
                    }

                    // 256 is GameCanvas.FIRE_PRESSED. The cooldown counts frames, so fire is
                    // accepted at most once per 5 frames, about every 500 ms at 100 ms per frame.
                    // It starts at 5, so the first press counts at once. While the activation
                    // prompt is up, FIRE answers the prompt in keyPressed and buys nothing.
                    ++this.keyCooldown;
                    // getKeyStates also reports keys pressed since the last call, so a short press
                    // between frames is still caught here.
                    int keyStates = this.getKeyStates();
                    if ((keyStates & 256) != 0 && this.keyCooldown >= 5 && !showingActivationPrompt) {
                        this.keyCooldown = 0;
                        // Only a cursor on a cell can buy; selectedItemIndex is stored for every
                        // cell, not only the bonus ones.
                        if ((selected = this.findSelectedItem()) >= 0) {
                            int itemIndex = selected;
                            this.selectedItemIndex = selected;
                            SmsSender sender;
                            // Cells 7 (shown as +20000) and 8 (shown as +5000) cost no money here:
                            // each starts an SmsSender on its own thread with the text prefix, 002
                            // and suffix and a number from midlet.sms, and onSmsSent adds the
                            // money.
                            if (selected == this.shopItemSprites.length) {
                                String number = this.midlet.sms.getNumber('7');
                                sender = new SmsSender(new StringBuffer().append(this.midlet.sms.getPrefix()).append(" ").append("002").append(" ").append(this.midlet.sms.getSuffix()).toString(), number, this);
                                new Thread(sender).start();
                            } else if (itemIndex == this.shopItemSprites.length + 1) {
                                String number = this.midlet.sms.getNumber('5');
                                sender = new SmsSender(new StringBuffer().append(this.midlet.sms.getPrefix()).append(" ").append("002").append(" ").append(this.midlet.sms.getSuffix()).toString(), number, this);
                                new Thread(sender).start();
                            } else if (this.money >= this.itemPrices[itemIndex] && this.shopItemSprites[itemIndex].isVisible()) {
                                this.money -= this.itemPrices[itemIndex];
                                switch(itemIndex) {
                                    case 0:
                                        ++this.itemCountA;
                                        break;
                                    case 1:
                                        ++this.itemCountB;
                                        break;
                                    case 2:
                                        ++this.itemCountC;
                                        break;
                                    // Items 3 to 6 hide themselves once bought, so each is sold
                                    // only once on this screen; items 0 to 2 can be bought
                                    // repeatedly.
                                    case 3:
                                        if (this.shopItemSprites[3].isVisible()) {
                                            this.item3Level = 2;
                                            this.shopItemSprites[3].setVisible(false);
                                        }
                                        break;
                                    case 4:
                                        if (this.shopItemSprites[4].isVisible()) {
                                            this.item4Collected = true;
                                            this.shopItemSprites[4].setVisible(false);
                                        }
                                        break;
                                    case 5:
                                        if (this.shopItemSprites[5].isVisible()) {
                                            this.item5Collected = true;
                                            this.shopItemSprites[5].setVisible(false);
                                        }
                                        break;
                                    case 6:
                                        if (this.shopItemSprites[6].isVisible()) {
                                            this.item6Level = 2;
                                            this.shopItemSprites[6].setVisible(false);
                                        }
                                }
                            }
                        }
                    }

                    // The runner bounces between three quarters of the screen width and
                    // counterIconA's x at 5 px per frame, about 50 px per second at 100 ms frames;
                    // counterIconC switches sequence with it so both face the same way.
                    if (this.runnerSprite.getX() > this.getWidth() * 3 / 4) {
                        this.runnerMovingRight = false;
                        this.runnerSprite.setFrameSequence(this.imageBank.runnerTurnFrames);
                        this.counterIconC.setFrameSequence(this.imageBank.runnerTurnFrames);
                    }

                    if (this.runnerSprite.getX() < this.counterIconA.getX()) {
                        this.runnerSprite.setFrameSequence(this.imageBank.runnerIdleFrames);
                        this.runnerMovingRight = true;
                        this.counterIconC.setFrameSequence(this.imageBank.runnerIdleFrames);
                    }

                    if (this.runnerMovingRight) {
                        this.runnerSprite.move(5, 0);
                    } else {
                        this.runnerSprite.move(-5, 0);
                    }

                    this.runnerSprite.nextFrame();
                    this.counterIconC.nextFrame();
                    this.bonusSpriteLeft.nextFrame();
                    this.bonusSpriteRight.nextFrame();
                    // Clearing to black first means nothing of the previous frame survives;
                    // background, cursor box, layers and then text follow in that order, each
                    // drawn over the ones before.
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                    Font labelFont = null;
                    // labelFont stays null when layoutMode is neither 1 nor 2.
                    if (this.layoutMode == 1) {
                        labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    } else if (this.layoutMode == 2) {
                        labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
                    }
                    this.background.paint(graphics);

                    graphics.setFont(labelFont);
                    // setColor(int) takes a packed RGB value; the box is sized like a counter
                    // icon, which matches the item size in both layouts, and is painted before the
                    // layers so it shows behind the selected sprite.
                    graphics.setColor(999999);
                    graphics.fillRect(this.cursorX, this.cursorY, this.counterIconA.getWidth(), this.counterIconA.getHeight());
                    graphics.drawRect(this.cursorX, this.cursorY, this.counterIconA.getWidth(), this.counterIconA.getHeight());
                    this.layerManager.paint(graphics, 0, 0);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("CỬA HÀNG", this.getWidth() / 2, 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    // For example, 3725 s gives 1, 2 and 5, shown as " 1h 2p 5s" below.
                    int hours = this.elapsedSeconds / 3600;
                    int minutes = (this.elapsedSeconds - hours * 3600) / 60;
                    int seconds = this.elapsedSeconds - hours * 3600 -(minutes * 60);
                    // Each count is drawn just right of its icon, offset by 8*height/320.
                    graphics.drawString("  " + this.itemCountA, this.counterIconA.getX() + this.counterIconA.getWidth() + 8 * this.getHeight() / 320, this.counterIconA.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("  " + this.itemCountB, this.counterIconB.getX() + this.counterIconA.getWidth() + 8 * this.getHeight() / 320, this.counterIconB.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("  " + this.itemCountC, this.counterIconC.getX() + this.counterIconA.getWidth() + 3 + 8 * this.getHeight() / 320, this.counterIconC.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // With a shop item selected the line reads money then its price, e.g.
                    // $1500-1200; on a bonus cell it shows the credit onSmsSent would add. Each
                    // test calls findSelectedItem again, rescanning all cells.
                    if (this.findSelectedItem() >= 0 && this.findSelectedItem() < this.shopItemSprites.length) {
                        graphics.drawString("$" + this.money + "-" + this.itemPrices[this.findSelectedItem()], this.shopItemSprites[1].getX() + this.shopItemSprites[1].getWidth() - 10 * this.getHeight() / 320, this.shopItemSprites[2].getY() - 15, Graphics.HCENTER | Graphics.TOP);
                    } else if (this.findSelectedItem() == this.shopItemSprites.length) {
                        graphics.drawString("$" + this.money + "+20000", this.shopItemSprites[1].getX() + this.shopItemSprites[1].getWidth(), this.shopItemSprites[2].getY() - 15, Graphics.HCENTER | Graphics.TOP);
                    } else if (this.findSelectedItem() == this.shopItemSprites.length + 1) {
                        graphics.drawString("$" + this.money + "+5000", this.shopItemSprites[1].getX() + this.shopItemSprites[1].getWidth(), this.shopItemSprites[2].getY() - 15, Graphics.HCENTER | Graphics.TOP);
                    }

                    graphics.setColor(0, 0, 0);
                    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // levelIndex is zero-based, so level 0 shows as Battle 1.
                    graphics.drawString("Battle " + (this.levelIndex + 1), this.shopItemSprites[1].getX(), this.runnerSprite.getY(), Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("", this.shopItemSprites[0].getX() - this.shopItemSprites[0].getWidth(), this.counterIconC.getY() - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[0].getX() - this.shopItemSprites[0].getWidth(), this.counterIconC.getY() + 15 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[0].getX() - this.shopItemSprites[0].getWidth(), this.counterIconC.getY() + 30 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[0].getX() - this.shopItemSprites[0].getWidth(), this.counterIconC.getY() + 45 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[0].getX() - this.shopItemSprites[0].getWidth(), this.counterIconC.getY() + 60 - 10, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[2].getX() + 2 * this.shopItemSprites[2].getWidth(), this.shopItemSprites[2].getY() + 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[2].getX() + 2 * this.shopItemSprites[2].getWidth(), this.shopItemSprites[2].getY() + 20, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[2].getX() + 2 * this.shopItemSprites[2].getWidth(), this.shopItemSprites[2].getY() + 40 - 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[2].getX() + 2 * this.shopItemSprites[2].getWidth(), this.shopItemSprites[2].getY() + 55 - 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.drawString("", this.shopItemSprites[2].getX() + 2 * this.shopItemSprites[2].getWidth(), this.shopItemSprites[2].getY() + 70 - 5, Graphics.HCENTER | Graphics.TOP);
                    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    // Drawn one counter width plus 10 px below row 2, just right of counterIconA.
                    graphics.drawString(" " + hours + "h " + minutes + "p " + seconds + "s", this.counterIconA.getX() + this.counterIconA.getWidth() + 10, this.shopItemSprites[6].getY() + this.counterIconA.getWidth() + 10, Graphics.HCENTER | Graphics.TOP);
                    // The two labels hug opposite screen edges.
                    graphics.drawString("Back", 0, this.getHeight() - 40, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString("Next", this.getWidth(), this.getHeight() - 40, Graphics.TOP | Graphics.RIGHT);
                    // Checked every frame, so the prompt comes back on its own until
                    // midlet.check_level is no longer 1.
                    if (this.levelIndex == 2 && midlet.check_level == 1) {
                    	showingActivationPrompt = true;
                    }

                    // Drawn last so it covers the shop. Font.getFont(0, 0, 8) is system face,
                    // plain style, small size. The box is the title width plus 20 px wide and 10 +
                    // two line heights + 5 + one and a half line heights tall; with a 16 px font
                    // that is 10 + 32 + 5 + 24 = 71 px, centred on the screen.
                    if (showingActivationPrompt) {
                        int width = getWidth();
                        int height = getHeight();
                        Graphics g = graphics;
                        BattleCanvas canvas = this;
                        Font font = Font.getFont(0, 0, 8);
                        String title = "        Bạn cần kích hoạt       ";
                        String line2 = "Để trải nghiệm hết các level?";
                        String yesLabel = "Đồng ý";
                        String noLabel = "Bỏ qua";
                        g.setColor(0, 128, 192);
                        g.setFont(font);
                        int boxW = font.stringWidth(title) + 20;
                        int boxH = 10 + 2 * font.getHeight() + 5 + (3 * font.getHeight() / 2);
                        g.fillRoundRect((width / 2) - (font.stringWidth(title) / 2) - 10,
                        (height / 2) - (boxH / 2),
                        boxW,
                        boxH,
                        5, 5);
                        // The outline sits 2 px outside the fill and is 3 px larger in each
                        // direction.
                        g.drawRoundRect((width / 2) - (font.stringWidth(title) / 2) - 10 - 2,
                        (height / 2) - (boxH / 2) - 2,
                        boxW + 3,
                        boxH + 3,
                        5, 5);
                        g.setColor(0xFFFFFF);
                        // Anchor 17 is HCENTER|TOP, so both text lines are centred; the button
                        // labels below use 20, TOP|LEFT.
                        g.drawString(title, width / 2, (height / 2) - (boxH / 2) + 5, 17);
                        g.drawString(line2, width / 2, (height / 2) - (boxH / 2) + 5 + font.getHeight(), 17);
                        int btnW = font.stringWidth(noLabel) + 6;
                        // Yes is centred a quarter of the title width right of the title's left
                        // edge, and No a quarter of the title width right of screen centre, so
                        // they sit over the left and right halves of the title.
                        int btnYesX = (width / 2) - (font.stringWidth(title) / 2) + (font.stringWidth(title) / 4) - (font.stringWidth(yesLabel) / 2);
                        int btnNoX = (width / 2) + (font.stringWidth(title) / 4) - (font.stringWidth(noLabel) / 2);
                        int btnY = (height / 2) - (boxH / 2) + 5 + 2 * font.getHeight() + 5;
                        g.drawString(yesLabel, btnYesX, btnY + font.getHeight() / 4, 20);
                        g.drawString(noLabel, btnNoX, btnY + font.getHeight() / 4, 20);
                        // One outline of width btnW, taken from the No label, marks the chosen
                        // button around the same centres.
                        g.setColor(0xBF8C40);
                        if (canvas.promptYesSelected) {
                            g.drawRoundRect((width / 2) - (font.stringWidth(title) / 2) + (font.stringWidth(title) / 4) - btnW / 2, btnY, btnW, 3 * font.getHeight() / 2, 5, 5);
                        } else {
                            g.drawRoundRect((width / 2) + (font.stringWidth(title) / 4) - btnW / 2, btnY, btnW, 3 * font.getHeight() / 2, 5, 5);
                        }
                    }

                    // flushGraphics copies the off-screen buffer to the display; without it none
                    // of the frame would appear.
                    this.flushGraphics();
                    Runtime.getRuntime().gc();
                }

                long elapsed;
                // A frame faster than frameDelayMillis waits out the rest, e.g. 30 ms of work
                // waits 70 ms; wait needs this object's monitor, hence the synchronized block, and
                // a notify on this canvas would end it early. Slower frames only yield, so the
                // frame rate drops instead of catching up.
                if ((elapsed = System.currentTimeMillis() - startTime) < this.frameDelayMillis) {
                    synchronized(this) {
                        this.wait(this.frameDelayMillis - elapsed);
                    }
                } else {
                    Thread.yield();
                }
            }

            Runtime.getRuntime().gc();
        } catch (Exception e) {
            // Dừng vòng lặp khi có lỗi
        }
    }

    /**
     * Mapped codes are tried first and each handled one returns; only codes that fall through
     * reach the UP/DOWN switch, whose gameAction comes from the raw keyCode.
     */
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        int gameAction = this.getGameAction(keyCode);
        switch(KeyMapper.getInstance().mapKeyCode(keyCode)) {
        // Goes to the next level unless the prompt is showing. The order matters: the loading
        // screen is flushed, releaseResources stops the loop, then the record is saved and the
        // next screen built on this event thread, which sleeps 1 s. GameRecord.save and
        // LevelScreen both take count C before counts A and B.
        case -202:
            if (!showingActivationPrompt) {
                try {
                    Graphics graphics = this.getGraphics();
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                    graphics.setColor(255, 0, 0);
                    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    graphics.drawString("NOW LOADING...", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                    this.flushGraphics();
                    this.releaseResources();
                    GameRecord g = new GameRecord("BOOM");
                    g.open();
                    g.save(this.levelIndex, this.money, this.elapsedSeconds, this.itemCountC, this.itemCountA, this.itemCountB);
                    Runtime.getRuntime().gc();
                    Thread.sleep(1000L);
                    // The next screen gets levelIndex + 1 plus the one-time item levels and flags
                    // bought here; it is given its own thread in loadThread, started before it is
                    // shown.
                    LevelScreen levels = new LevelScreen(this.midlet,
                                    this.levelIndex + 1, this.money, this.elapsedSeconds, this.itemCountC, this.itemCountA, this.itemCountB,
                                    this.item3Level,
                                    this.item6Level,
                                    this.item4Collected,
                                    this.item5Collected,
                                    this.layoutMode);
                    levels.loadThread = new Thread(levels);
                    levels.loadThread.start();
                    midlet.display.setCurrent(levels);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return;
        // Returns to the menu at any time, even while the prompt is showing.
        case -201:
            returnToMenu();
            return;
        // Moves the cursor one column right, stopping at column 2; with the prompt up it flips the
        // highlighted button instead.
        case 224:
            if (!showingActivationPrompt) {
            	System.out.println("KJDKDJND");
                if (this.cursorX < this.shopItemSprites[2].getX()) {
                    this.cursorX += 10 + this.shopItemSprites[0].getWidth();
                }
                return;
            }
            promptYesSelected = !promptYesSelected;
            return;
        case 223:
            // Moves the cursor one column left, stopping at column 0; with the prompt up it flips
            // the highlighted button instead.
            if (!showingActivationPrompt) {
                if (this.cursorX > this.shopItemSprites[0].getX()) {
                    this.cursorX -= 10 + this.shopItemSprites[0].getWidth();
                }
                return;
            }
            promptYesSelected = !promptYesSelected;
            return;
        case 225:
            // Acts only while the prompt is up: Yes starts an SmsSender with 001 in the text and
            // the number for '7', and onSmsSent later clears the prompt; No leaves for the menu.
            if (showingActivationPrompt) {
                if (promptYesSelected) {
                	 String msg = this.midlet.sms.getNumber('7');
                     SmsSender sender = new SmsSender(new StringBuffer().append(this.midlet.sms.getPrefix()).append(" ").append("001").append(" ").append(this.midlet.sms.getSuffix()).toString(), msg, this);
                     new Thread(sender).start();
                } else {
                    returnToMenu();
                }
            }
            return;
        }

        if (this.running && !showingActivationPrompt) {
            switch(gameAction) {
                // UP and DOWN move one row within rows 0-2, using item height as the step, the same
                // as the row spacing.
                case UP:
                    // 2 * counterIconA height is row 0's y, so UP stops at row 0.
                    if (this.cursorY > 2 * this.counterIconA.getHeight()) {
                        this.cursorY -= this.shopItemSprites[0].getHeight();
                    }
                    System.out.println("KJDddđKDJND");
                    break;
                case DOWN:
                    // Stops at row 2, which lies two item heights below row 0.
                    if (this.cursorY < this.shopItemSprites[0].getY() + 2 * this.shopItemSprites[0].getHeight()) {
                        this.cursorY += this.shopItemSprites[0].getHeight();
                    }
            }
        }
    }

    /**
     * Matches the cursor exactly against each cell's top-left corner: returns 0 to 6 for a shop
     * item, shopItemSprites.length (7) for bonusSpriteLeft, 8 for bonusSpriteRight and -1 if
     * nothing lines up. Visibility is not checked, so hidden items still match.
     */
    private int findSelectedItem() {
        for(int index = 0; index < this.shopItemSprites.length; ++index) {
            if (this.cursorX == this.shopItemSprites[index].getX() && this.cursorY == this.shopItemSprites[index].getY()) {
                return index;
            }
        }

        if (this.cursorY == this.bonusSpriteLeft.getY() && this.cursorX == this.bonusSpriteLeft.getX()) {
            return this.shopItemSprites.length;
        } else if (this.cursorY == this.bonusSpriteRight.getY() && this.cursorX == this.bonusSpriteRight.getX()) {
            return this.shopItemSprites.length + 1;
        } else {
            return -1;
        }
    }

    /**
     * Setting running false stops drawing and nulling gameThread ends run's loop at its next
     * check; the sprites and arrays are dropped so gc can reclaim them before the next screen
     * loads.
     */
    private void releaseResources() {
        this.running = false;
        this.counterIconA = null;
        this.counterIconB = null;
        this.counterIconC = null;
        this.bonusSpriteLeft = null;
        this.bonusSpriteRight = null;
        this.runnerSprite = null;
        this.shopItemSprites = null;
        this.imageBank = null;
        this.layerManager = null;
        this.itemPrices = null;
        this.gameThread = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Same sequence as the next-level path, but it waits 3 s on the calling thread and shows a new
     * MainMenuCanvas; an exception is printed and leaves the loading screen as drawn.
     */
    private void returnToMenu() {
        try {
            Graphics graphics = this.getGraphics();
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.drawString("NOW LOADING...", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            this.flushGraphics();
            this.releaseResources();
            GameRecord g = new GameRecord("BOOM");
            g.open();
            g.save(this.levelIndex, this.money, this.elapsedSeconds, this.itemCountC, this.itemCountA, this.itemCountB);
            Runtime.getRuntime().gc();
            Thread.sleep(3000L);
            MainMenuCanvas mainMenu = new MainMenuCanvas(this.midlet);
            this.midlet.display.setCurrent(mainMenu);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the result of an SmsSender started here. The branches are tried in order:
     * selectedItemIndex 7 adds 20000 and 8 adds 5000, matching the labels drawn in run; otherwise,
     * with the prompt up, it sets midlet.check_level to 2, saves it and hides the prompt, which
     * also stops run from raising it again.
     */
    public final void onSmsSent(){
    	if (selectedItemIndex == shopItemSprites.length) {
            money += 20000;
        } else if (selectedItemIndex == shopItemSprites.length + 1) {
            money += 5000;
        } 
        // Trường hợp đang ở chế độ hiển thị prompt kích hoạt
        else if (showingActivationPrompt) {
            midlet.check_level = 2;
           midlet.saveRecounter();
            showingActivationPrompt = false;
        }
    
    }
    
    /**
     * Loads the tile image into midlet.backgroundImage, which the midlet shares, and builds two
     * 9x9 layers of 38 px tiles. map holds only eight rows of nine, so rows 0 to 7 get tile 1 and
     * row 8 keeps TiledLayer's empty cell 0.
     */
    private void initBackground() throws IOException {
        /* Tạo và đặt nền level */
        midlet.backgroundImage = Image.createImage("/nen.png");
        this.background = new TiledLayer(9, 9, midlet.backgroundImage, 38, 38);
        this.backgroundCopy = new TiledLayer(9, 9, midlet.backgroundImage, 38, 38);

        int[] map = new int[]{
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1
        };

        // x = i % 9 and y = (i - x) / 9; e.g. i = 20 gives cell (2, 2).
        for(int i = 0; i < map.length; ++i) {
            int x = i % 9;
            int y = (i - x) / 9;
            this.background.setCell(x, y, map[i]);
        }

        for(int i = 0; i < map.length; ++i) {
            int x = i % 9;
            int y = (i - x) / 9;
            this.backgroundCopy.setCell(x, y, map[i]);
        }

        this.background.setPosition(0, 0);
        // backgroundCopy starts one layer width, 9 * 38 = 342 px, to the right of background.
        this.backgroundCopy.setPosition(this.background.getWidth(), 0);
    }
}
