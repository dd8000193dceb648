/*
 * Runs an animated legend screen: player, enemy and pickup sprites are laid out once, each beside
 * a label in English or Vietnamese, and a looping bomb demo alternates between a blast reach of
 * one and two cells. The constructor fills the labels, then calls the setup methods in a fixed
 * order, because later positions are read from sprites placed earlier. start launches a thread
 * whose run loop advances the animations, repaints the LayerManager and labels, and paces itself
 * to about 75 ms a frame. The Back command stops that loop, drops the sprite references and
 * returns to the menu after a loading message.
 */
package Boom;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends GameCanvas implements Runnable, CommandListener {

	/**
	 * The loading notice is painted and flushed before teardown, so it stays on screen through the
	 * three-second sleep. Setting thread to null ends the run loop, whose condition compares its
	 * own thread with this field. Setting running to false also skips the frame body at once.
	 * Clearing the arrays, image bank and layer manager lets System.gc reclaim them before the
	 * menu is shown again.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.backCommand) {
			try {
				Graphics scr = getGraphics();
				scr.setColor(0, 0, 0);
				scr.fillRect(0, 0, getWidth(), getHeight());
				scr.setColor(0xff, 0, 0);
				scr.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				scr.drawString("NOW LOADING...", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
				flushGraphics();
				this.running = false;
				this.thread = null;
				this.sheet = null;
				this.topRow = null;
				this.lowerRow = null;
				this.grid = null;
				this.shield = null;
				this.items = null;
				this.lights = null;
				this.labels = null;
				this.layers = null;
				this.removeCommand(this.backCommand);
				this.backCommand = null;
				System.gc();
				
				Thread.sleep(3 * 1000);
				this.menu.midlet.display.setCurrent(this.menu);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	private LayerManager layers = new LayerManager();
	private Sprite topRow[] = null;
	private Sprite lowerRow[] = null;
	private Sprite grid[] = null;
	private Sprite shield = null;
	private Sprite items[] = null;
	private Sprite lights[] = null;

	private Thread thread = null;
	/**
	 * run checks this together with isShown, and only commandAction clears it.
	 */
	private boolean running = true;
	/**
	 * Target frame period in milliseconds; run waits out whatever time a frame did not use.
	 */
	private long frameDelay = 75;

	private MainMenuCanvas menu;

	private ImageBank sheet = new ImageBank();

	/**
	 * Frame counter that wraps from 119 back to 0, so its values modulo 5, 20 and 60 time the
	 * slower effects.
	 */
	private int tick = 0;
	/**
	 * blinkCount counts how often the bomb has reached frame 8; phaseCount counts the frames the
	 * blast has been shown.
	 */
	private int blinkCount = 0, phaseCount = 0;
	private String labels[] = null;
	/**
	 * Blast reach in cells, toggled between 1 and 2. It also fixes the bomb's slot in items as 4 *
	 * stage + 1, so 5 or 9, with the slots below it used for flames.
	 */
	private int stage = 1;
	private Command backCommand = new Command("Back", Command.BACK, 1);

	/**
	 * flashDone is set once the bomb has exploded in the current cycle; flashing stays true while
	 * the flame sprites are visible.
	 */
	private boolean flashDone = false, flashing = false;
	/**
	 * Zero while idle; once the flames hide, it counts frames of pause until it reaches 10.
	 */
	private int cycleCount = 0;

	public GameScreen(MainMenuCanvas menu) {
		super(false);
		this.menu = menu;

		// menuLanguage true selects the English set. In run, indices 3 to 11 are drawn beside grid
		// rows 0 to 8, and index 12 is drawn beside row 6.
		this.labels = new String[13];
		if (this.menu.midlet.menuLanguage == true) { // ENG
			this.labels[0] = "PLAYER";
			this.labels[1] = "ENEMY";
			this.labels[2] = "ITEM";

			this.labels[3] = "NEEDLE";
			this.labels[4] = "SHIELD";
			this.labels[5] = "TURTLE";
			this.labels[6] = "HASTE";
			this.labels[7] = "BOM+++";
			this.labels[8] = "SBOM  ";
			this.labels[9] = "LIFE+ ";
			this.labels[10] = "???   ";
			this.labels[11] = "GOLD  ";
			this.labels[12] = "LIFE UP";
		} else {
			this.labels[0] = "NGƯỜI CHƠI";
			this.labels[1] = "KẺ THÙ";
			this.labels[2] = "ITEM";

			this.labels[3] = "KIM   ";
			this.labels[4] = "KHIÊN ";
			this.labels[5] = "RÙA   ";
			this.labels[6] = "TĂNG TỐC";
			this.labels[7] = "BOM+++";
			this.labels[8] = "BOM MẠNH  ";
			this.labels[9] = "MẠNG+ ";
			this.labels[10] = "???   ";
			this.labels[11] = "VÀNG  ";
			this.labels[12] = "TĂNG MẠNG";
		}
		// Order matters: initEnemies places its sprites under topRow, initItems positions relative
		// to topRow[0] and the grid, and layoutItems needs items and grid to exist.
		this.initPlayers();
		this.initEnemies();
		this.initItems();
		this.layoutItems();

		System.gc();

		this.addCommand(this.backCommand);
		this.setCommandListener(this);
	}

	/**
	 * Creates eleven player sprites; in layout mode 2 each switches to the 18 px image before any
	 * position is read, so all spacing follows the smaller size. Only the first six are placed
	 * here, in a row from x 50 stepped by sprite width (50, 74, 98 and so on at 24 px). Sprites 6
	 * to 10 are placed by initItems.
	 */
	private void initPlayers() {
		this.topRow = new Sprite[11];
		for (int j = 0; j < this.topRow.length; j++) {
			this.topRow[j] = new Sprite(this.sheet.playerImage(), 24, 24);
			if (this.menu.layoutMode == 2) {
				this.topRow[j].setImage(this.sheet.smallPlayerImage(), 18, 18);
			}
			this.layers.append(this.topRow[j]);
		}
		for (int i = 0; i < 6; i++) {
			this.topRow[i].setPosition(50 + i * this.topRow[i].getWidth(), 0);
		}
		this.topRow[0].setFrameSequence(this.sheet.walkRightFrames);
		this.topRow[1].setFrameSequence(this.sheet.walkDownFrames);
		this.topRow[2].setFrameSequence(this.sheet.walkLeftFrames);
		this.topRow[3].setFrameSequence(this.sheet.walkUpFrames);
		this.topRow[4].setFrameSequence(this.sheet.playerDeathFrames);
		this.topRow[5].setFrameSequence(this.sheet.playerTrappedFrames);
	}

	private void initEnemies() {
		this.lowerRow = new Sprite[6];
		// First three from the enemy sheet, the rest from the boss sheet
		for (int j = 0; j < 3; j++) {
			this.lowerRow[j] = new Sprite(this.sheet.enemyImage(), 24, 24);
			if (this.menu.layoutMode == 2) {
				this.lowerRow[j].setImage(this.sheet.enemyImageSmall(), 18, 18);
			}
			this.layers.append(this.lowerRow[j]);
		}
		for (int k = 3; k < 6; k++) {
			this.lowerRow[k] = new Sprite(this.sheet.bossImage(), 24, 24);
			if (this.menu.layoutMode == 2) {
				this.lowerRow[k].setImage(this.sheet.bossImageSmall(), 18, 18);
			}
			this.layers.append(this.lowerRow[k]);
		}

		this.lowerRow[0].setFrameSequence(this.sheet.enemyWalkFrames);
		this.lowerRow[1].setFrameSequence(this.sheet.enemyRunFrames);
		this.lowerRow[2].setFrameSequence(this.sheet.enemyDieFrames);
		this.lowerRow[3].setFrameSequence(this.sheet.bossWalkFrames);
		this.lowerRow[4].setFrameSequence(this.sheet.bossRunFrames);
		this.lowerRow[5].setFrameSequence(this.sheet.bossDieFrames);

		// Each enemy sits directly under the player in the same column, e.g. at (50, 24) under
		// topRow[0] at 24 px.
		for (int i = 0; i < 6; i++) {
			this.lowerRow[i].setPosition(this.topRow[i].getX(), this.topRow[i]
					.getY()
					+ this.topRow[i].getHeight());
		}
	}

	private void initItems() {
		this.shield = new Sprite(this.sheet.overlayImage(), 30, 30);
		if (this.menu.layoutMode == 2) {
			this.shield.setImage(this.sheet.smallOverlayImage(), 24, 24);
		}
		this.layers.append(this.shield);

		// 8 cells
		this.grid = new Sprite[10];
		// Rows stack downward from y = 10 + 2 * player width, stepped by item width. At normal
		// size x is 70 and y runs 58, 78 up to 198; in layout 2 x is still 70 and y runs 46, 60
		// and so on.
		for (int i = 0; i < 8; i++) {
			this.grid[i] = new Sprite(this.sheet.itemImage(), 20, 24);
			if (this.menu.layoutMode == 2) {
				this.grid[i].setImage(this.sheet.smallItemImage(), 14, 18);
			}
			this.grid[i].setPosition(
					this.topRow[0].getX() + 20,
					10 + this.topRow[0].getY() + (2 * this.topRow[0].getWidth()) + i * this.grid[i].getWidth());
			this.layers.append(this.grid[i]);
		}
		// Two final cells
		this.grid[8] = new Sprite(this.sheet.goldImage(), 20, 20);
		this.grid[9] = new Sprite(this.sheet.goldImage(), 20, 20);
		// The gold cells are not resized in layout 2; they sit side by side just below row 7.
		this.grid[8].setPosition(this.grid[0].getX(), this.grid[7].getY() + this.grid[7].getHeight());
		this.grid[9].setPosition(this.grid[8].getX() + this.grid[9].getWidth(),
				this.grid[8].getY());

		this.grid[0].setFrameSequence(this.sheet.needleFrames);
		this.grid[1].setFrameSequence(this.sheet.shieldFrames);
		this.grid[2].setFrameSequence(this.sheet.turtleFrames);
		this.grid[3].setFrameSequence(this.sheet.hasteFrames);
		this.grid[4].setFrameSequence(this.sheet.extraBombFrames);
		this.grid[5].setFrameSequence(this.sheet.superBombFrames);
		this.grid[6].setFrameSequence(this.sheet.extraLifeFrames);
		this.grid[7].setFrameSequence(this.sheet.itemFrames);
		this.grid[8].setFrameSequence(this.sheet.goldFrames);
		this.grid[9].setFrameSequence(this.sheet.coinFrames);

		// Sprites 6 to 10 demonstrate items two player widths right of their row: 6 under the
		// shield overlay offset by (-3, -5), 7 beside the needle, 8 running beside haste, and 9
		// with 10 riding the turtle 10 px lower.
		this.topRow[6].setFrameSequence(this.sheet.walkRightFrames);
		this.topRow[6].setPosition(this.grid[1].getX()
				+ 2 * this.topRow[6].getWidth(), this.grid[1].getY());
		this.shield.setPosition(this.topRow[6].getX() - 3,
				this.topRow[6].getY() - 5);

		this.topRow[7].setFrameSequence(this.sheet.playerTrappedFrames);
		this.topRow[7].setPosition(this.grid[0].getX()
				+ 2 * this.topRow[7].getWidth(), this.grid[0].getY());

		this.topRow[8].setFrameSequence(this.sheet.walkRightFrames);
		this.topRow[8].setPosition(
				this.grid[3].getX() + 2 * this.topRow[8].getWidth(),
				this.grid[3].getY());
		this.topRow[9].setFrameSequence(this.sheet.walkRightFrames);
		this.topRow[9].setPosition(
				this.grid[2].getX() + 2 * this.topRow[9].getWidth(),
				this.grid[2].getY() - 5);
		this.topRow[10].setFrameSequence(this.sheet.turtleRideFrames);
		this.topRow[10].setPosition(this.topRow[9].getX(), this.topRow[9]
				.getY() + 10);

		this.layers.append(this.grid[8]);
		this.layers.append(this.grid[9]);

		// Ten flame slots are enough for the stage-2 blast (a centre plus four arms of two) and
		// the bomb at slot 9; all start hidden.
		this.items = new Sprite[10];
		for (int i = 0; i < 10; i++) {
			this.items[i] = new Sprite(this.sheet.flameImage(), 24, 24);
			if (this.menu.layoutMode == 2) {
				this.items[i].setImage(this.sheet.flameImageSmall(), 18, 18);
			}
			this.items[i].setVisible(false);
			this.layers.append(this.items[i]);
		}
		// Slot 4 * stage + 1, which is 5 at the start, becomes the bomb; layoutItems and run
		// address the bomb by that same index.
		this.items[(this.stage << 2) + 1] = new Sprite(this.sheet.bombImage(), 20, 20);
		this.layers.append(this.items[(this.stage << 2) + 1]);

		// Four fuse lights sit in a row beside the extra-bomb row, starting two widths in. Only
		// light 0 shows at first, and run steps the others on tick % 60.
		this.lights = new Sprite[4];
		for (int j = 0; j < 4; j++) {
			this.lights[j] = new Sprite(this.sheet.bombImage(), 20, 20);
			if (this.menu.layoutMode == 2) {
				this.lights[j].setImage(this.sheet.bombImageSmall(), 16, 16);
			}
			this.lights[j].setPosition(this.grid[4].getX()
					+ (j + 2) * this.topRow[9].getWidth(), this.grid[4].getY());
			this.lights[j].setVisible(false);
			this.layers.append(this.lights[j]);
		}
		this.lights[0].setVisible(true);
	}

	/**
	 * Restores the bomb image that the explosion swapped for flames and places the bomb beside the
	 * super-bomb row. It hides every flame slot below the bomb, then lays out the blast: slot 0 on
	 * the bomb, and for each reach step i the slots 1+4i to 4+4i go right, down, left and up, one
	 * bomb width further out. With stage 2 and a 20 px bomb, slots 1 and 5 sit 20 and 40 px to its
	 * right.
	 */
	private void layoutItems() {
		this.items[(this.stage << 2) + 1].setImage(this.sheet.bombImage(), 20, 20);
		this.items[(this.stage << 2) + 1].setFrameSequence(this.sheet.bombSequence);
		this.items[(this.stage << 2) + 1].setPosition(this.grid[5].getX()
				+ 2 * this.topRow[9].getWidth(), this.grid[5].getY());
		this.items[(this.stage << 2) + 1].setVisible(true);
		for (int i = 0; i < (this.stage << 2) + 1; i++) {
			this.items[i].setVisible(false);
		}
		int x = this.items[(this.stage << 2) + 1].getX();
		int y = this.items[(this.stage << 2) + 1].getY();
		int w = this.items[(this.stage << 2) + 1].getWidth();

		// Center
		this.items[0].setFrameSequence(this.sheet.blastCenterSequence);
		this.items[0].setPosition(x, y);

		// Right
		for (int i = 0; i < this.stage; i++) {
			this.items[1 + (i << 2)].setFrameSequence(this.sheet.blastRightSequence);
			this.items[1 + (i << 2)].setPosition(x + (i + 1) * w, y);
		}
		// Bottom
		for (int i = 0; i < this.stage; i++) {
			this.items[2 + (i << 2)].setFrameSequence(this.sheet.blastDownSequence);
			this.items[2 + (i << 2)].setPosition(x, y + (i + 1) * w);
		}

		// Left
		for (int i = 0; i < this.stage; i++) {
			this.items[3 + (i << 2)].setFrameSequence(this.sheet.blastLeftSequence);
			this.items[3 + (i << 2)].setPosition(x - (i + 1) * w, y);
		}

		// Top
		for (int i = 0; i < this.stage; i++) {
			this.items[4 + (i << 2)].setFrameSequence(this.sheet.blastUpSequence);
			this.items[4 + (i << 2)].setPosition(x, y - (i + 1) * w);
		}
		
	}

	/**
	 * Each call makes a new thread; run keeps looping only while it is the thread stored here, so
	 * a later start ends the earlier loop.
	 */
	public final void start() {
		this.thread = new Thread(this);
		this.thread.start();
	}

	public final void run() {
		Graphics scr = this.getGraphics();
		Thread currentThread = Thread.currentThread();
		// Any exception, including an interrupted wait, ends the loop without a message.
		try {
			while (currentThread == this.thread) {
				long start = System.currentTimeMillis();
				if ((this.isShown() == true)
						&& (this.running == true)) {
					// tick counts up to 119 and then restarts at 0, so the modulo checks below
					// repeat every 120 frames.
					this.tick++;
					if (this.tick == 120) {
						this.tick = 0;
					}
					// Walk cycles advance every frame, while the death and trapped sequences
					// advance only on every fifth tick and so play five times slower.
					for (int i = 0; i < 4; i++) {
						this.topRow[i].nextFrame();
					}
					if (this.tick % 5 == 0) {
						this.topRow[4].nextFrame();
						this.topRow[5].nextFrame();
					}
					// The enemy and boss death sequences (slots 2 and 5) are skipped here and
					// stepped every fifth tick below.
					for (int i = 0; i < this.lowerRow.length; i++) {
						if ((i != 2) && (i != 5)) {
							this.lowerRow[i].nextFrame();
						}
					}
					if (this.tick % 5 == 0) {
						this.lowerRow[2].nextFrame();
						this.lowerRow[5].nextFrame();
					}
					for (int i = 0; i < this.grid.length; i++) {
						this.grid[i].nextFrame();
					}
					this.topRow[6].nextFrame();
					this.shield.nextFrame();

					// topRow[7] is never stepped, so each sequence swap shows that sequence's
					// first frame; the sprite alternates between walking down and trapped every 10
					// ticks.
					if (this.tick % 20 == 0) {
						this.topRow[7].setFrameSequence(this.sheet.walkDownFrames);
					} else if (this.tick % 20 == 10) {
						this.topRow[7].setFrameSequence(this.sheet.playerTrappedFrames);
					}
					// Moves a quarter of its width per frame (6 px at 24 px, 4 px at 18 px) and
					// jumps back to its start once past the right edge.
					this.topRow[8].move(this.topRow[8].getWidth() / 4, 0);
					if (this.topRow[8].getX() > this.getWidth()) {
						this.topRow[8].setPosition(this.grid[3].getX()
								+ 2 * this.topRow[8].getWidth(),
								this.grid[3].getY());
					}
					this.topRow[8].nextFrame();

					// The turtle rider moves a sixth of its width (4 px or 3 px); topRow[10] is
					// then pinned 10 px below it so the turtle follows.
					this.topRow[9].move(this.topRow[9].getWidth() / 6, 0);
					if (this.topRow[9].getX() > this.getWidth()) {
						this.topRow[9].setPosition(this.grid[2].getX()
								+ 2 * this.topRow[9].getWidth(),
								this.grid[2].getY() - 5);
					}
					this.topRow[10].setPosition(this.topRow[9].getX(), topRow[9]
							.getY()
							+ 10);
					this.topRow[9].nextFrame();
					this.topRow[10].nextFrame();

					// Fuse lights over each 60-tick period: below 10, light 1 is hidden; then
					// lights 1, 2 and 3 appear in turn every 10 ticks; from 40 to 49 all four are
					// hidden; from 50, light 0 returns.
					if (this.tick % 60 < 10) {
						this.lights[1].setVisible(false);
					} else {
						if (this.tick % 60 < 20) {
							this.lights[1].setVisible(true);
						} else if (this.tick % 60 < 30) {
							this.lights[2].setVisible(true);
						} else if (this.tick % 60 < 40) {
							this.lights[3].setVisible(true);
						} else if (this.tick % 60 < 50) {
							this.lights[1].setVisible(false);
							this.lights[2].setVisible(false);
							this.lights[3].setVisible(false);
							this.lights[0].setVisible(false);
						} else {
							this.lights[0].setVisible(true);
						}
					}

					// The bomb animates only until it explodes; afterwards its frame stays put,
					// and flashDone keeps the check below from counting again.
					if (this.flashDone == false) {
						this.items[4 * this.stage + 1].nextFrame();
					}

					// Bomb at frame 8 for the third time: explode
					if (this.items[4 * this.stage + 1].getFrame() == 8) {
						if (this.flashDone == false) {
							this.blinkCount++;
							// On the third arrival at frame 8, the bomb hides and takes the flame
							// image, and slots 0 up to 4 * stage become visible.
							if (this.blinkCount == 3) {
								this.items[4 * this.stage + 1].setVisible(false);
								this.items[4 * this.stage + 1].setImage(
										this.sheet.flameImage(), 24, 24);
								if (this.menu.layoutMode == 2) {
									this.items[4 * this.stage + 1].setImage(
											this.sheet.flameImageSmall(), 18, 18);
								}
								this.flashDone = true;
								for (int i = 0; i < (this.stage << 2) + 1; i++) {
									this.items[i].setVisible(true);
									this.flashing = true;
								}
							}
						}
					}

					// Flames stay shown for four frames, about 300 ms at 75 ms each; then they
					// hide and cycleCount starts at 1.
					if (this.flashing == true) {
						this.phaseCount++;
						if (this.phaseCount == 4) {
							for (int i = 0; i < (this.stage << 2) + 1; i++) {
								this.items[i].setVisible(false);
							}
							this.flashing = false;
							this.cycleCount++;
						}
					}

					// After a pause, switch the blast range and start over
					if (this.cycleCount > 0) {
						// cycleCount goes from 1 to 2 in the same frame the flames hide, so the
						// pause lasts eight more frames until it reaches 10. Then the counters
						// reset, stage flips between 1 and 2, and layoutItems lays out the bomb
						// again.
						this.cycleCount++;
						if (this.cycleCount == 10) {
							this.cycleCount = 0;
							this.flashDone = false;
							this.blinkCount = 0;
							this.phaseCount = 0;
							if (this.stage == 1) {
								this.stage = 2;
							} else {
								this.stage = 1;
							}
							this.layoutItems();
						}
					}

					// Clears to black and paints every layer; the labels are drawn afterwards so
					// they appear on top.
					scr.setColor(0, 0, 0);
					scr.fillRect(0, 0, this.getWidth(), this.getHeight());
					this.layers.paint(scr, 0, 0);

					scr.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
							Font.SIZE_SMALL));
					scr.setColor(0, 0, 0xff);
					// Labels sit 40 px left of the first player and enemy sprites; index 2 goes
					// one enemy height lower.
					scr.drawString(this.labels[0],
							this.topRow[0].getX() - 40, this.topRow[0].getY(),
							Graphics.TOP | Graphics.LEFT);

					scr.setColor(0xff, 0, 0);
					scr.drawString(this.labels[1],
							this.lowerRow[0].getX() - 40, this.lowerRow[0].getY(),
							Graphics.TOP | Graphics.LEFT);

					scr.setColor(0, 0xff, 0);
					scr.drawString(this.labels[2], this.lowerRow[0].getX() - 40,
							this.lowerRow[0].getY()
									+ this.lowerRow[0].getHeight(), Graphics.TOP
									| Graphics.LEFT);

					scr.setColor(0xff, 0xff, 0xff);
					// Item names are drawn 60 px left of the grid, at x 10, and 5 px below each
					// row's top.
					scr.drawString(this.labels[3], this.grid[0].getX() - 60,
							this.grid[0].getY() + 5, Graphics.TOP | Graphics.LEFT);
					
					scr.drawString(this.labels[4], this.grid[0].getX() - 60,
							this.grid[1].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[5], this.grid[0].getX() - 60,
							this.grid[2].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[6], this.grid[0].getX() - 60,
							this.grid[3].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[7], this.grid[0].getX() - 60,
							this.grid[4].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[8], this.grid[0].getX() - 60,
							this.grid[5].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[9], this.grid[0].getX() - 60,
							this.grid[6].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[10], this.grid[0].getX() - 60,
							this.grid[7].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString(this.labels[11], this.grid[0].getX() - 60,
							this.grid[8].getY() + 5, Graphics.TOP | Graphics.LEFT);

					scr.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC,
							Font.SIZE_SMALL));
					// Italic notes go two player widths right of the grid's left edge, beside rows
					// 6, 7 and 8.
					scr.drawString(this.labels[12], this.grid[0].getX()+ 2 * this.topRow[0].getWidth(),
							this.grid[6].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString("??????", this.grid[0].getX()+ 2 * this.topRow[0].getWidth(),
							this.grid[7].getY() + 5, Graphics.TOP | Graphics.LEFT);
					scr.drawString("$+++", this.grid[0].getX()+ 2 * this.topRow[0].getWidth(),
							this.grid[8].getY() + 5, Graphics.TOP | Graphics.LEFT);

					this.flushGraphics();
					System.gc();	
				}
				// Waits on this for the rest of the 75 ms frame, or only yields if the frame
				// overran. This also runs while the screen is hidden, so the loop idles at the
				// frame rate.
				long end = System.currentTimeMillis();
				long time = end - start;
				if (time < this.frameDelay) {
					synchronized (this) {
						this.wait(this.frameDelay - time);
					}
				} else {
					Thread.yield();
				}
			}
			System.gc();
		} catch (Exception ex) {
		}
	}
}
