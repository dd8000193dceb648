package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class SpriteItem extends BoardLayer
{
	int tileX;
	int tileY;
	boolean active;

	/**
	 * Creates a hidden, active item sprite at tile (col, row). It uses 14x18 frames on an 18-px tile
	 * when layoutMode is 2, and 20x24 frames otherwise.
	 */
	public SpriteItem(ImageBank imagebank, byte [][] map, byte [][] bgMap, LayerManager layermanager, int layoutMode, Vector v, int col, int row)
	{
		super(imagebank, map, bgMap, layermanager, layoutMode);
		active = true;
		sprite = new Sprite(imagebank.itemImage(), 20, 24);
		if (layoutMode == 2)
		{	
			tileSize = 18;
			sprite.setImage(imagebank.smallItemImage(), 14, 18);
		}
		sprite.setPosition(col * tileSize, row * tileSize);
		sprite.setFrameSequence(imagebank.itemFrames);
		sprite.setVisible(false);
		tileX = col;
		tileY = row;
		layermanager.append(sprite);
	}
}
