package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final class BoardItem extends BoardLayer
{
  int col;
  int row;
  boolean alive = true;

  public BoardItem(ImageBank lv, byte[][] map, byte[][] imgMap, LayerManager lm, int speed, Vector vector, int x, int y)
  {
    super(lv, map, imgMap, lm, speed);
    this.sprite = new Sprite(lv.itemImage(), 20, 24);

    // At speed 2 items use 18-pixel tiles and 14x18 frames instead of the base 20.
    if (speed == 2) {
      this.tileSize = 18;
      this.sprite.setImage(lv.smallItemImage(), 14, 18);
    }

    this.sprite.setFrameSequence(lv.itemFrames);
    // Grid to pixels: column 3 at speed 1 lands at x = 72.
    this.sprite.setPosition(x * this.tileSize, y * this.tileSize);

    // Appended hidden, so it is not drawn until something makes it visible.
    this.sprite.setVisible(false);

    this.col = x;
    this.row = y;

    lm.append(this.sprite);
  }
}
