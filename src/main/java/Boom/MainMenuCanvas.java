/*
 * A main menu canvas draws a tiled background, a logo and a scrolling list of labels in English or
 * Vietnamese, and runs the highlighted entry. The constructor reads the language and sound flags
 * from the Midlet, picks layoutMode from the screen width, schedules RepaintTask every 100 ms and
 * loads the logo and tile layers. keyPressed maps keys through KeyMapper to move the selection
 * with a scrolling window or to call activateSelected. That method starts a BattleCanvas (resumed
 * from a GameRecord or new), shows other screens, toggles sound or language, or exits. Before a
 * battle or an exit it calls releaseResources, which clears menuActive so the menu code in paint
 * and keyPressed no longer touches the nulled arrays and fonts.
 */
package Boom;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MainMenuCanvas extends Canvas {
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Gates the menu code in paint, keyPressed and activateSelected. releaseResources clears it
	 * before nulling the data those paths read.
	 */
	private boolean menuActive = true;
	private int selectedItem = 0;
	/**
	 * 0 means English and 1 means Vietnamese, mirroring midlet.menuLanguage, where true maps to 0.
	 */
	private int language = 1;
	/**
	 * Index of the top row drawn. paint shows vietnameseItems.length consecutive rows starting
	 * here.
	 */
	private int firstVisible = 0;
	int pendingKey = 0;
	int pendingAction = 0;
	/**
	 * Assigned in paint from language; the wrap logic in keyPressed reads its length.
	 */
	private String[] currentItems;
	private String[] vietnameseItems = { "Chơi tiếp", "Chơi mới", "Video Hot", "Game khác",
			"Game miễn phí", 
			"Âm thanh", 
			"Trợ giúp", "Thoát" };
	/**
	 * Row 8 holds the English sound label and row 5 the Vietnamese one. activateSelected and the
	 * constructor change those exact indices.
	 */
	private String[] englishItems = { "Continue", "New Game", "Other Game",
			"Theme Download", "Ringtone", "Hot girl", "Free game", "Tiếng Việt",
			"Sound On", "Help", "Hight Score", "Exit" };
	private Font lineFont;
	private Font menuFont;
	public int layoutMode;// 1 when the screen is at least 200 wide, else 2
	public Midlet midlet;
	private Image logoImage = null;
	private int state = 0;
	private TiledLayer backgroundLayer;
	private TiledLayer scrollLayer;
	/**
	 * Built once in the constructor and shown by menu row 3.
	 */
	private GameListCanvas gameListScreen;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.lcdui.Canvas#addCommand(javax.microedition.lcdui.
	 * Command)
	 */

	public final void addCommand(Command command) {
		super.addCommand(command);
	}

	public MainMenuCanvas(final Midlet midlet) {

		/* Danh sach game */
		String[] strGameName = { "1. Audition", "2. Pikachu", "3. Kim Cương",
				"4. Contra", "5. Fifa", "6. Mario", "7. Pacman", "8. Dò mìn",
				"9. Cờ vua", "10. Cờ tướng", "12. Harry", "13. Xếp hình",
				"14. Xếp bài", "15. Sudoku", "16. Đào vàng", "17. Line 98",
				"18. Không chiến", "19. Gấu trúc", "20. Nông trại",
				"21. Trồng hoa", "22. Nuôi thú", "23. Giải cứu", "24. Ninja",
				"25. Tẩu thoát", "26. Doremon", "27. Gunbound", "28. Hugo",
				"29. Boom", "30. RobinHood", "31. Khi con", "32. Alibaba",
				"33. Cướp biển", "34. Xây thành", "35. Tank",
				"36. Bắn trái cây", "37. Titanic", "38. Cờ vây", "39. Cá ngựa",
				"40. Phòng thủ", "41. Cưa bom", "42. Xếp thuốc", "43. Boxing",
				"44. Bi sắt", "45. UFO", "46. Hứng trứng", "47. Seven Seas",
				"48. Tom And Jerry", "49. Sắc màu", "50. Pacman" };
		String[] strGame = { "Audition", "Pikachu", "KimCuong", "Contra",
				"Fifa", "Mario", "Pacman", "Domin", "Covua", "Cotuong", "Harry",
				"Xephinh", "Xepbai", "Sudoku", "Daovang", "Line9", "Khongchien",
				"Gautruc", "Nongtrai", "Tronghoa", "Nuoithu", "Giaicuu", "Ninja",
				"Tauthoat", "Doremon", "Gunbound", "Hugo", "Boom", "Robinhood",
				"Khicon", "Alibaba", "Cuopbien", "Xaythanh", "Tank",
				"bantraicay", "Titanic", "Covay", "Cangua", "phongthu", "cuabom",
				"Xepthuoc", "Boxing", "Bisat", "UFO", "SaveEgg", "7Seas",
				"TomJerry", "Sacmau", "Pacman" };
		// danh sach hinh nen
		String[] strWallpaperName = { "1. Cute", "2. Love", "e. Sexy",
				"4. Sport", "5. Film", "6. Thiên Nhiên", "7. Tết Ngày lễ",
				"8. Người đẹp", "9. Phim hoạt hình", "10. Vũ khí",
				"11. Bigbang", "12. YouAreHandSome", "13. BOF", "14. Logo",
				"15. Kinh dị", "16. Game", "17. Cỏ 4 lá", "18. MU",
				"19. Chelsea", "20. Barca", "21. Baby", "22. Bikini",
				"23. Super Junior", "24. Doremon", "25. Pink" };

		String[] strWallpaper = { "Cute", "Love", "Sexy", "Sport", "Film",
				"Nature", "TET", "Woman", "Cartoon", "Weapon", "Bigbang",
				"YouAreHandSome", "BOF", "Logo", "Kinhdi", "Game", "Co4la", "MU",
				"Chelsea", "Barca", "Baby", "Bikini", "suju", "Doremon", "Pink" };
		// danh sach nhac
		String[] strMusicName = { "1. Nhạc chế 5", "2. Nhạc chế 1",
				"3. Nhạc chế 2 ", "4. Nhạc chế 3", "5. Nhạc chế 4", "6. Top 1",
				"7. Top 2", "8. Top 3", "9. Top 4", "10. Top 5",
				"11. Quảng cáo 1", "12. Quảng cáo 2", "13. Quảng cáo 3",
				"14. Quảng cáo 4", "15. Quảng cáo 5" };

		String[] strMusic = { "nhacdoc5", "nhacdoc1", "nhacdoc2", "nhacdoc3",
				"Nhacdoc4", "top1", "top2", "top3", "top4", "top5", "quangcao1",
				"quangcao2", "quangcao3", "quangcao4", "quangcao5" };
		// danh sach hot girl
		String[] strHotGirlName = { "1. hot girl", "2. hot girl1",
				"e. hot girl2", "4. hot girl3", "5. hot girl4", "6. bikini",
				"7. bikini1", "8. bikini2", "9. bikini3", "10. bikini4" };

		String[] strHotGirl = { "hot", "hot1", "hot2", "hot3", "hot4", "hot7",
				"hot8", "hot9", "hot10", "hot11" };

		lineFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		
		setFullScreenMode(true);
		this.midlet = midlet;
		gameListScreen = new GameListCanvas(midlet);
		// A true menuLanguage selects English (0), anything else Vietnamese (1).
		if (midlet.menuLanguage == true) {
			language = 0;
		} else {
			language = 1;
		}

		// layoutMode is handed to each BattleCanvas this menu creates.
		if (this.getWidth() >= 200) {
			layoutMode = 1;
		} else {
			layoutMode = 2;
		}

		// Setting the off labels here keeps the label text in step with the sound flag, because
		// the toggle in activateSelected reads the label to decide the current state.
		if (midlet.sound == false) {
			englishItems[8] = "Sound Off";
			vietnameseItems[5] = "Âm Thanh Tắt";
		}

		timer = new Timer();
		timerTask = new RepaintTask(this);
		// Runs RepaintTask for this canvas immediately and then every 100 ms until
		// releaseResources cancels both timer and task.
		timer.schedule(timerTask, 0, 100L);

		try {
			logoImage = Image.createImage(this.getClass().getResourceAsStream(
			"/BoomHero.png"));
			// Also stores the tile image on the midlet; it runs only if the logo loaded without an
			// IOException.
			initLayers();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected final void paint(final Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		backgroundLayer.setPosition(0, 0);
		backgroundLayer.paint(g);
		g.drawImage(logoImage, getWidth() / 2, 0, Graphics.HCENTER
				| Graphics.TOP);// vẽ logo
		// Vẽ word thay từ ảnh thành word
		if (menuActive == true) {
			final int dx = getWidth() / 2;
			// Centres a block of seven line heights: with a 14 px font on a 320 px screen, dy =
			// (320 - 98) / 2 = 111.
			final int dy = (getHeight() - lineFont.getHeight() * 7) / 2;

			if (language == 0) {
				currentItems = englishItems;
			} else {
				currentItems = vietnameseItems;
			}
			g.setFont(menuFont);
			// Both languages draw vietnameseItems.length rows from firstVisible, so currentItems needs
			// at least that many entries.
			for (int i = firstVisible; i < firstVisible + vietnameseItems.length; ++i) {
				if (selectedItem == i) {
					g.setColor(0xf5f5f5);
				} else {
					g.setColor(0x620000);
				}
				// Subtracting half the label width from dx centres each label. Anchor 0 is
				// TOP|LEFT. The row step height*57/56 is integer math, so a 14 px font steps 14 px
				// (798/56 = 14).
				g.drawString(currentItems[i], dx
						- menuFont.stringWidth(currentItems[i]) / 2,
						dy + (i - firstVisible)
								* (lineFont.getHeight() * 57 / 56),
						0);
			}
			Runtime.getRuntime().gc();

		}

		Runtime.getRuntime().gc();

	}

	protected final void keyPressed(final int i) {
		if (menuActive == true) {
			System.out.println(i);
			// The cases below use the mapped codes, not the raw key: 221 and 222 are up and down,
			// and -203 and 225 both activate the selection.
			final int keyCode = KeyMapper.getInstance().mapKeyCode(i);
			System.out.println(keyCode);
			System.out.println(-201);
			switch (keyCode) {
			case -203:
				activateSelected();
				repaint();
				break;

			case -202:
				repaint();
				break;

			case -201:
				this.menuActive = true;
				repaint();
				break;

			// up
			case 221:
				// Moving up from the top visible row scrolls the window up one. Wrapping from row
				// 0 shows the last full window: in English, 12 - 8 gives firstVisible 4, covering
				// rows 4 to 11.
				if (this.selectedItem > 0) {
					if (this.firstVisible == this.selectedItem) {
						this.firstVisible--;
					}
					this.selectedItem--;
				} else {
					this.selectedItem = this.currentItems.length - 1;
					this.firstVisible = this.currentItems.length
							- this.vietnameseItems.length;
				}
				repaint();
				break;

			// down
			case 222:
				if (this.selectedItem < this.currentItems.length - 1) {
					// Moving down from the bottom visible row (firstVisible + 7) scrolls the
					// window. For example, selected 7 with firstVisible 0 becomes selected 8 with
					// firstVisible 1.
					if (this.selectedItem == this.firstVisible
							+ this.vietnameseItems.length - 1) {
						this.firstVisible++;
					}
					this.selectedItem++;
				} else {
					this.selectedItem = 0;
					this.firstVisible = 0;
				}
				repaint();
				break;

			case 223:
				repaint();
				break;

			case 224:
				repaint();
				break;

			case 225:
				this.activateSelected();
				repaint();
				break;
			}
		}
	}

	private void activateSelected() {
		if (menuActive) {
			switch (selectedItem) {
			case 0: {
				// Continue
				final GameRecord gameRecord = new GameRecord("BOOM");
				try {
					// A failed load is only printed, and the battle then starts from whatever
					// values the record holds.
					gameRecord.load();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Runtime.getRuntime().gc();
				try {
					// Stops this menu's timer and drops its data before the 2-second sleep, which
					// blocks the thread that delivered the key event.
					this.releaseResources();
					Thread.sleep(2000);
					final BattleCanvas battle = new BattleCanvas(midlet,
					gameRecord.needles, gameRecord.shields, gameRecord.lives, gameRecord.money, gameRecord.seconds,
					gameRecord.level, layoutMode);
					// The game loop starts before the canvas becomes current.
					battle.startGameLoop();
					midlet.display.setCurrent(battle);
				} catch (InterruptedException e) {
					e.printStackTrace();
					
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			}
			case 1: {
				try {

					this.releaseResources();
					Thread.sleep(2000);
					// New game in the same argument order as Continue: needles 1, shields 1, lives 3,
					// money 800, seconds 0, level 0.
					final BattleCanvas battle = new BattleCanvas(midlet,
							1, 1, 3, 800, 0, 0, layoutMode);
					battle.startGameLoop();
					midlet.display.setCurrent(battle);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			}
			case 2: {
				midlet.meTube();
				// Cancels the MIDlet's timer, not this canvas's timer, which keeps running.
				midlet.timer.cancel();
	
				break;
			}
			case 3: {
				
				// Shows the reused list screen without calling releaseResources, so this menu's
				// timer keeps running.
				midlet.display.setCurrent(gameListScreen);
				midlet.timer.cancel();
	
				break;
			}
			case 4: {
				try {
				  midlet.platformRequest("http://arcade.example");
				} catch (ConnectionNotFoundException e1) {
					e1.printStackTrace();
				}
				// Runs whether or not platformRequest threw, so the app ends either way.
				this.releaseResources();
				midlet.notifyDestroyed();

				break;
			}
			case 5:
			case 8: {
				// The stored label text is the toggle state, so these strings must match the
				// labels set elsewhere exactly. In English the sound row is row 8.
				if (midlet.menuLanguage == true) {
					if (englishItems[8].equals("Sound On")) {
						midlet.sound = false;
						englishItems[8] = "Sound Off";
					} else {
						midlet.sound = true;
						englishItems[8] = "Sound On";
					}
				} else {
					// The test is negated, so any label other than the exact off string counts as
					// on. The initial "Âm thanh" label therefore turns sound off on the first
					// press.
					if (!vietnameseItems[5].equals("Âm Thanh Tắt")) {
						midlet.sound = false;
						vietnameseItems[5] = "Âm Thanh Tắt";
	
					} else {
						midlet.sound = true;
						vietnameseItems[5] = "Âm Thanh Bật";
					}
				}
				Runtime.getRuntime().gc();
				break;
			}
			case 6: {
				Runtime.getRuntime().gc();
				try {
					// Rows 6 and 9 both open a GameScreen that holds this canvas. start is called
					// before it becomes current.
					final GameScreen gs = new GameScreen(this);
					gs.start();
					midlet.display.setCurrent(gs);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				break;
			}
			case 7: {
				// In English row 7 is "Tiếng Việt": the menu turns Vietnamese from its first row.
				if (language == 0) {
					midlet.menuLanguage = false;
					language = 1;
					selectedItem = 0;
					firstVisible = 0;
					break;
				}
				// In Vietnamese, row 7 is the exit row: it releases resources and calls
				// destroyApp(true).
				this.releaseResources();
				midlet.destroyApp(true);
	
				break;
			}
			case 9: {
	
				Runtime.getRuntime().gc();
				try {
					final GameScreen gs = new GameScreen(this);
					gs.start();
					midlet.display.setCurrent(gs);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				break;
			}
	
			case 10: {
	
	
				Runtime.getRuntime().gc();
				try {
					final InfoScreen is = new InfoScreen(this);
					// init runs before the screen becomes current. Any exception is only printed,
					// and the menu stays current.
					is.init();
					midlet.display.setCurrent(is);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				break;
			}
			// Row 11 exists only in the English list. It is the last case, so no break is needed.
			case 11: {
	
				this.releaseResources();
				midlet.destroyApp(true);
	
			}
			}
	
		}
	}

	/**
	 * Loads the tile image into midlet.backgroundImage and builds two 9x9 layers of 38-pixel
	 * tiles, each 342 pixels square.
	 */
	private void initLayers() throws IOException {
		// Load image from resources
		midlet.backgroundImage = Image.createImage("/nen.png");
		// Create tiledlayer with given image, columns and rows
		backgroundLayer = new TiledLayer(9, 9, midlet.backgroundImage, 38,
				38);
		scrollLayer = new TiledLayer(9, 9, midlet.backgroundImage, 38, 38);
		int[] cellArray = new int[] {
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1

		};
		// Initialize tiles to layers
		for (int i = 0; i < cellArray.length; i++) {
			int xPos = i % 9;
			// Same as i / 9: for i = 20 this gives column 2, row 2.
			int yPos = (i - xPos) / 9;
			backgroundLayer.setCell(xPos, yPos, cellArray[i]);
		}
		for (int i = 0; i < cellArray.length; i++) {
			int xPos = i % 9;
			int yPos = (i - xPos) / 9;
			scrollLayer.setCell(xPos, yPos, cellArray[i]);
		}
		// Position layers side by side
		backgroundLayer.setPosition(0, 0);
		// Places scrollLayer directly to the right of backgroundLayer, at x = 342.
		scrollLayer.setPosition(backgroundLayer.getWidth(), 0);

	}

	private void releaseResources() {
		// menuActive is cleared before the arrays and fonts are nulled, so paint and keyPressed
		// skip the menu code that reads them.
		timer.cancel();
		this.menuActive = false;
		timerTask.cancel();
		timer = null;
		timerTask = null;
		currentItems = null;
		vietnameseItems = null;
		englishItems = null;
		lineFont = null;
		menuFont = null;
		Runtime.getRuntime().gc();
	}
}
