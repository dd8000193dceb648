package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class BoardItem extends BoardLayer
{
  int col;
  int row;
  boolean alive = true;

  public BoardItem(ImageBank lv, byte[][] map, byte[][] imgMap, LayerManager lm, int layoutMode, Vector vector, int x, int y)
  {
    super(lv, map, imgMap, lm, layoutMode);
    this.sprite = new Sprite(lv.itemImage(), 20, 24);

    // In layout mode 2 items use 18-pixel tiles and 14x18 frames instead of the base 20.
    if (layoutMode == 2) {
      this.tileSize = 18;
      this.sprite.setImage(lv.smallItemImage(), 14, 18);
    }

    this.sprite.setFrameSequence(lv.itemFrames);
    // Grid to pixels: column 3 in layout mode 1 lands at x = 72.
    this.sprite.setPosition(x * this.tileSize, y * this.tileSize);

    // Appended hidden, so it is not drawn until something makes it visible.
    this.sprite.setVisible(false);

    this.col = x;
    this.row = y;

    lm.append(this.sprite);
  }
}
