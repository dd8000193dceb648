/*
 * Holds the state every board sprite shares: the layer manager it joins, the image bank, two byte
 * maps and a pixel tile size picked from the layout mode, with the sprite itself left for a
 * subclass such as BoardItem to create.
 */
package Boom;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class BoardLayer
{
  LayerManager layerManager;
  byte[][] map;
  Sprite sprite;
  /**
   * Pixels per grid cell, used to turn column and row into sprite positions; a subclass may
   * overwrite it after this constructor runs.
   */
  int tileSize;
  ImageBank bank;
  byte[][] bgMap;

  public BoardLayer(ImageBank bank, byte[][] map, byte[][] bgMap, LayerManager lm, int layoutMode)
  {
    this.layerManager = lm;
    this.bank = bank;
    this.map = map;
    this.bgMap = bgMap;
    // Layout mode 1 gives 24-pixel tiles, mode 2 gives 20, and any other value gives 15.
    if (layoutMode == 1) this.tileSize = 24; else if (layoutMode == 2) this.tileSize = 20; else {
      this.tileSize = 15;
    }
  }
}
