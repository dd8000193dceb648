package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class Indicator extends BoardLayer {

	int col, row;
	boolean active = true;

	public Indicator(ImageBank sheet, byte[][] map, byte[][] bgMap, LayerManager manager, int layoutMode,
			Vector actors, int col, int row) {
		super(sheet, map, bgMap, manager, layoutMode);

		// Item-sheet sprite on tile (col, row), hidden at first; in small layout tileSize becomes 18
		// before the position is computed.
		this.sprite = new Sprite(sheet.itemImage(), 20, 24);
		if (layoutMode == 2) {
			this.tileSize = 18;
			this.sprite.setImage(sheet.smallItemImage(), 14, 18);
		}
		this.sprite.setPosition(col * this.tileSize, row * this.tileSize);
		this.sprite.setFrameSequence(sheet.superBombFrames);
		this.sprite.setVisible(false);
		this.col = col;
		this.row = row;

		manager.append(this.sprite);
	}
}
