package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class Indicator extends BoardLayer {

	int col, row;
	boolean active = true;

	public Indicator(ImageBank sheet, byte[][] lmap, byte[][] txt, LayerManager manager, int layoutMode,
			Vector bombSheet, int k, int l) {
		super(sheet, lmap, txt, manager, layoutMode);

		// Item-sheet sprite on tile (k, l), hidden at first; in small layout tileSize becomes 18
		// before the position is computed.
		this.sprite = new Sprite(sheet.itemImage(), 20, 24);
		if (layoutMode == 2) {
			this.tileSize = 18;
			this.sprite.setImage(sheet.smallItemImage(), 14, 18);
		}
		this.sprite.setPosition(k * this.tileSize, l * this.tileSize);
		this.sprite.setFrameSequence(sheet.superBombFrames);
		this.sprite.setVisible(false);
		this.col = k;
		this.row = l;

		manager.append(this.sprite);
	}
}
