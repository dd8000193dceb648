package Boom;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class BoardLayer
{
  LayerManager layerManager;
  byte[][] map;
  Sprite sprite;
  int tileSize;
  ImageBank level;
  byte[][] bgMap;

  public BoardLayer(ImageBank lv, byte[][] map, byte[][] bgMap, LayerManager lm, int speed)
  {
    this.layerManager = lm;
    this.level = lv;
    this.map = map;
    this.bgMap = bgMap;
    // Speed 1 gives 24-pixel tiles, speed 2 gives 20, and any other value gives 15.
    if (speed == 1) this.tileSize = 24; else if (speed == 2) this.tileSize = 20; else {
      this.tileSize = 15;
    }
  }
}
