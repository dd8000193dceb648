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
	 * Creates a hidden, active item sprite at tile (i, j). It uses 14x18 frames on an 18-px tile
	 * when jj is 2, and 20x24 frames otherwise.
	 */
	public SpriteItem(ImageBank imagebank, byte [][] is, byte [][] abyte0, LayerManager layermanager, int jj, Vector v, int i, int j)
	{
		super(imagebank, is, abyte0, layermanager, jj);
		active = true;
		sprite = new Sprite(imagebank.itemImage(), 20, 24);
		if (jj == 2)
		{	
			tileSize = 18;
			sprite.setImage(imagebank.smallItemImage(), 14, 18);
		}
		sprite.setPosition(i * tileSize, j * tileSize);
		sprite.setFrameSequence(imagebank.itemFrames);
		sprite.setVisible(false);
		tileX = i;
		tileY = j;
		layermanager.append(sprite);
	}
}
