/*
 * Reads the saved progress from the score record and shows it on a black full screen: the battle
 * number, the money and the play time. The back key returns to the menu canvas it was given.
 */
package Boom;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * High score: the progress saved in the "BOOM" record. The back key returns to the menu.
 */
final class InfoScreen extends Canvas
{
	private MainMenuCanvas menu;
	private GameRecord record;

	InfoScreen(MainMenuCanvas menu)
	{
		this.menu = menu;
		setFullScreenMode(true);
	}

	/**
	 * Must run before the screen is painted, because paint reads the record's fields and record
	 * stays null until this loads it.
	 */
	final void init()
	{
		record = new GameRecord(Midlet.scoreRMSName);
		record.load();
	}

	protected final void paint(Graphics g)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0xcdcd00);
		int x = getWidth() / 2;
		int y = getHeight() / 2 - 2 * font.getHeight();
		g.drawString("HIGH SCORE", x, y, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xffffff);
		// The record keeps battles counted from zero, so a stored level of 0 is shown as Battle 1.
		g.drawString("Battle " + (record.level + 1), x, y + font.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.drawString("$" + record.money, x, y + 2 * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
		// Splits the total seconds into hours, minutes and seconds. For 3725: 3725 / 3600 gives
		// 1h, 3725 % 3600 is 125 and 125 / 60 gives 2p, and 3725 % 60 gives 5s.
		g.drawString(record.seconds / 3600 + "h " + record.seconds % 3600 / 60 + "p " + record.seconds % 60 + "s", x, y + 3 * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xff0000);
		g.drawString("Back", getWidth() - 10, getHeight() - 20, Graphics.RIGHT | Graphics.TOP);
	}

	protected final void keyPressed(int keyCode)
	{
		if (KeyMapper.getInstance().mapKeyCode(keyCode) == -202)
		{
			menu.midlet.display.setCurrent(menu);
		}
	}
}
