/*
 * Resolves hits between item sprites and the game entities held in the owner's explosions list. A
 * sprite counts as hitting an entity when both are visible and their top-left corners fall in the
 * same grid cell, found by integer division by the owner's tileSize. A hit on an enemy first
 * credits score, then, for heroes and for enemies with a companion, a visible protective sprite is
 * hidden before any damage is recorded. Damage is recorded by raising hitTimer, and for heroes
 * also by clearing canPlaceBomb.
 */
package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

final class HitChecker
{
  Sprite sprite;
  Sprite[] frames;
  int fuseLoops;
  int count;
  boolean active;
  boolean ready;
  /**
   * Elements must be Sprite instances, since checkHits casts each one.
   */
  Vector items;
  private final BoomCanvas owner;

  HitChecker(BoomCanvas owner)
  {
    this.owner = owner;
    this.fuseLoops = 0;
    this.count = 0;
    this.active = false;
    this.ready = false;
    this.items = new Vector();
  }

  public final void checkHits()
  {
    // Each pair is tested on every call with no memory of earlier calls, so an item that stays in
    // the same cell as an entity hits it again on each call, and two items in one cell both count.
    for (int i = 0; i < this.items.size(); i++) {
      Sprite sItem = (Sprite)this.items.elementAt(i);
      // Integer division gives the cell: with tileSize 24, x = 50 gives column 2, as does x = 71,
      // while x = 72 gives column 3.
      int indexX1 = sItem.getX() / this.owner.tileSize;
      int indexY1 = sItem.getY() / this.owner.tileSize;

      for (int p = 0; p < this.owner.explosions.size(); p++) {
        // Each entry is a BoomCanvas whose player sprite marks its position and whose isHero flag
        // picks the branch below.
        BoomCanvas pr = (BoomCanvas)this.owner.explosions.elementAt(p);

        int indexX2 = pr.player.getX() / this.owner.tileSize;
        int indexY2 = pr.player.getY() / this.owner.tileSize;

        if ((sItem.isVisible() == true) && (indexX1 == indexX2) && (indexY1 == indexY2) && (pr.player.isVisible() == true)) {
          // a hit on an enemy scores for the first hero entry
          if (pr.isHero == false) {
            // Only the first hero entry gets the 100; a paused hit entry scores 1 itself
            // instead, and with no hero entry nothing is scored.
            for (int i2 = 0; i2 < this.owner.explosions.size();i2++) {
              BoomCanvas master = (BoomCanvas) this.owner.explosions.elementAt(i2);
              if (master.isHero) {
                 if (!pr.paused) {
                   master.score += 100;
                 } else if (pr.paused == true) {
                   pr.score += 1;
                 }
                 break;
            }
          }
        }
          if (pr.isHero == true)
          {
            // The overlay absorbs a hit first, then the companion. Only when both are hidden does
            // hitTimer grow and bombs stop. A facing outside 1 to 4 leaves the frame sequence as
            // it was.
            if ((pr.overlay.isVisible() == false) && (pr.companion.isVisible() == false))
            {
              pr.hitTimer += 1;
              pr.canPlaceBomb = false;
            } else if (pr.overlay.isVisible() == true) {
              pr.overlay.setVisible(false);
            } else if (pr.companion.isVisible() == true) {
              pr.companion.setVisible(false);
              if (pr.facing == 1)
                pr.player.setFrameSequence(this.owner.assets.walkRightFrames);
              else if (pr.facing == 2)
                pr.player.setFrameSequence(this.owner.assets.walkDownFrames);
              else if (pr.facing == 3)
                pr.player.setFrameSequence(this.owner.assets.walkLeftFrames);
              else if (pr.facing == 4)
                pr.player.setFrameSequence(this.owner.assets.walkUpFrames);
            }
          }
           else if ((pr.isHero == false) && (pr.companionEnabled == true)) {
            if (pr.companion.isVisible() == false) {
               pr.hitTimer += 1;
               pr.canPlaceBomb = false;
              // An enemy with companion support and no visible companion takes the hit: hitTimer
              // grows, bombs are blocked and idle is cleared.
              pr.idle = false; } else {
              if (pr.companion.isVisible() != true)
                continue;
              // A visible companion absorbs the hit instead, and the player is set back to the
              // plain directional frames.
              pr.companion.setVisible(false);

              if (pr.facing == 1)
                pr.player.setFrameSequence(this.owner.assets.playerRight);
              else if (pr.facing == 2)
                pr.player.setFrameSequence(this.owner.assets.playerDown);
              else if (pr.facing == 3)
                pr.player.setFrameSequence(this.owner.assets.playerLeft);
              else if (pr.facing == 4) {
                pr.player.setFrameSequence(this.owner.assets.playerUp);
              }
            }
          }
          else
          {
            // An enemy without companion support takes every hit directly.
            pr.idle = false;
            pr.hitTimer += 1;
          }
        }

      }

    }
  }
}
