/*
 * Runs a tile-based bomb game on a GameCanvas: the player walks one tile at a time in stepCount
 * slices and drops bombs that explode into cross-shaped flames which clear breakable cells and add
 * to the level score. A move method starts a step and updateMovement finishes it over later calls.
 * placeBomb adds a HitChecker to bombs; updateBombs ticks the fuses, builds the flames, calls
 * applyBlast and then removeExpiredBombs. grid holds the live tile codes and baseGrid the
 * reference codes that placeBomb and applyBlast compare against. checkSurroundings reads grid to
 * clear the can* flags and to hide the player on cover cells.
 */
package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

// Basic game canvas: responsible for movement, bombs, and world updates
public class BoomCanvas extends GameCanvas {
	/**
	 * Movement permissions; checkSurroundings only ever sets these to false and never sets them
	 * back to true.
	 */
	boolean canUp = true;
	boolean canDown = true;
	boolean canLeft = true;
	boolean canRight = true;
	
	/**
	 * True when no step is in progress; each move method clears it and updateMovement sets it
	 * again when the step ends.
	 */
	boolean idle = true;
	/**
	 * Slice counters for the step in progress: 0 means no step in that direction, otherwise 1 to
	 * stepCount slices taken.
	 */
	int upSteps;
	int leftSteps;
	int rightSteps;
	int downSteps;
 
 	 // Canvas state and companion objects
	Sprite player ;	
        Sprite overlay;
	Sprite companion;
	
	int startX, startY;
	ImageBank assets;	
	/**
	 * Cleared when bombCount reaches 0 and set again whenever an expired bomb gives its slot back.
	 */
	boolean canPlaceBomb = true;
    Vector bombs;
    Vector explosions;
    
	LayerManager layers;
	TiledLayer background;	

	/**
	 * Chooses which of the two animation sets is used when frame sequences are restored.
	 */
	boolean isHero =false;
	boolean paused = false;
	int score;	
	boolean companionEnabled = true;
	boolean haste = false;
	/**
	 * Set only when checkSurroundings hid the companion, so that method shows it again only if it
	 * was the one that hid it.
	 */
	private boolean companionHidden = false;
	boolean needsRedraw = true;
	int lives;
	/**
	 * Value 2 selects the smaller bomb (16 px) and flame (18 px) frames.
	 */
	int layoutMode;
	/**
	 * Slices per tile step; with tileSize 24 each slice is 4 px.
	 */
	int stepCount = 6;
	/**
	 * 0 means stopped; any positive value counts up by one on each tickHitTimer call.
	 */
	int hitTimer = 0;
	/**
	 * Bombs that may be on the map at once; placeBomb spends one and removeExpiredBombs returns
	 * it.
	 */
	int bombCount=1;
	int facing = 1;
	/**
	 * Codes that a flame clears for 10 points; every code in hazardTiles is also listed here.
	 */
	byte[] breakableTiles = {6,7,8,9,10,11,12,17,18,24,34,27,32,33};
	/**
	 * Cover codes: the player may walk onto them and is hidden there, a bomb may be placed on
	 * them, and a flame always clears them.
	 */
	byte[] hazardTiles = {17,18,27,33};
    /**
     * Flame reach in tiles from the bomb in each of the four directions.
     */
    int blastRange = 1;
	/**
	 * Starts at 5 so the first bomb is allowed; placeBomb resets it to 0 and needs it back at 5 or
	 * more.
	 */
	int bombCooldown = 5;

	int tileSize;
	int mapSize = 14;
	/**
	 * Live tile codes indexed [row][col]; 0 is open floor.
	 */
	byte[][] grid;
	/**
	 * Reference code per cell: placeBomb saves cover codes here and copies the other codes back
	 * into grid, and applyBlast lets a flame pass a cell whose grid code equals this one.
	 */
	byte[][] baseGrid;
	boolean ended = false;

	// Updates the blocked directions and hides the player on cover tiles
	protected final void checkSurroundings() {
		// Tile under the sprite's top-left corner, floored; for example x 44 with tileSize 24
		// gives column 1.
		int row = player.getY() / tileSize;
		int col = player.getX() / tileSize;
		
		// Up and down accept floor and every cover code, but left and right accept only floor and
		// 18, so cells with 17, 27 or 33 can only be entered vertically.
		if (row > 0 && grid[row - 1][col] != 0 && grid[row - 1][col] != 17 && grid[row - 1][col] != 18 && grid[row - 1][col] != 27 && grid[row - 1][col] != 33) canUp = false;
		 
		 
		if (row < mapSize - 1 && grid[row + 1][col] != 0 && grid[row + 1][col] != 17 && grid[row + 1][col] != 27 && grid[row + 1][col] != 18 && grid[row + 1][col] != 33) canDown = false;
		
		
		 
		 
		if (col > 0 && grid[row][col - 1] != 0 && grid[row][col - 1] != 18) canLeft = false;
		 
		 
		if (col < mapSize - 1 && grid[row][col + 1] != 0 && grid[row][col + 1] != 18) canRight = false;
		
		
		// On a cover cell the player is hidden; on 17, 27 or 33 the sideways exits are blocked as
		// well, matching the vertical-only entry above.
		if (grid[row][col] == 17 || grid[row][col] == 18 || grid[row][col] == 27 || grid[row][col] == 33) { 
			 
			if(grid[row][col] == 17 || grid[row][col] == 27 || grid[row][col] == 33)
			{
				canLeft = false;
				canRight = false;
		 } 
		 player.setVisible(false);
		 if (companionEnabled && companion.isVisible())
		 {
					 companion.setVisible(false);
					 companionHidden = true;
		 }
		}
		 
		else {
			player.setVisible(true);
			if (companionEnabled && companionHidden && !companion.isVisible()) {
				companionHidden = false;
				companion.setVisible(true);
				// Restores the animations for the current facing (1 right, 2 down, 3 left, 4 up)
				// and whether this is the hero.
				if (facing == 1)  {
					if (isHero)	{ player.setFrameSequence(assets.walkRightFrames);companion.setFrameSequence(assets.heroCompanionRight);}  else {player.setFrameSequence(assets.playerRight);companion.setFrameSequence(assets.companionRight);}
				}
				else 
				if (facing == 2) {
					if (isHero)	{ player.setFrameSequence(assets.walkDownFrames);companion.setFrameSequence(assets.heroCompanionDown); } else {player.setFrameSequence(assets.playerDown);companion.setFrameSequence(assets.companionDown);}
				}else
				if (facing == 3) {
					if (isHero)	{ player.setFrameSequence(assets.walkLeftFrames);companion.setFrameSequence(assets.heroCompanionLeft); } else {player.setFrameSequence(assets.playerLeft);companion.setFrameSequence(assets.companionLeft);}
				}else
				if (facing == 4) {
					if (isHero)	{ player.setFrameSequence(assets.walkUpFrames);companion.setFrameSequence(assets.heroCompanionUp); }  else {player.setFrameSequence(assets.playerUp);companion.setFrameSequence(assets.companionUp);} 
				}
			}
		}
	}

	/**
	 * Passing false keeps the key event callbacks active alongside getKeyStates polling.
	 */
	public BoomCanvas() {
		super(false);
	}

	/**
	 * Adds one slice per call to the step in progress; the else chain serves only one counter, in
	 * the order right, left, up, down. Example with tileSize 24 and stepCount 6: moveRight moves 4
	 * px and sets the counter to 1, then five calls here bring the counter to 6 and the offset to
	 * 24, and the zero-remainder test ends the step.
	 */
	protected void updateMovement() {
		
                if (rightSteps > 0) {
			if (rightSteps < stepCount) {
				player.move(tileSize / stepCount, 0);
                                player.nextFrame();
				rightSteps++;
				if (companionEnabled && companion.isVisible()) companion.nextFrame();
				// Ends the step as soon as the slices cover the tile exactly.
				if ((tileSize - (tileSize / stepCount) * rightSteps) == 0) {player.setFrame(0); rightSteps = 0; idle = true;}
			} else
			if (rightSteps == stepCount) {
				player.move(tileSize - (tileSize / stepCount) * rightSteps, 0);
				player.setFrame(0); rightSteps = 0; idle = true;
			}
		} else
                if (leftSteps > 0) {
			if (leftSteps < stepCount) {
				player.move(-tileSize / stepCount, 0);
                                player.nextFrame();
				if (companionEnabled && companion.isVisible()) companion.nextFrame();
				leftSteps++;
				if ((tileSize - (tileSize / stepCount) * leftSteps) == 0) {player.setFrame(0); leftSteps = 0; idle = true;} 
			} else
			if (leftSteps == stepCount) {
				// Moves left by the leftover pixels, the negative of the remainder used for right.
				player.move(-tileSize + (tileSize / stepCount) * leftSteps, 0);
				player.setFrame(0);
				 
				leftSteps = 0;
				idle = true;
			}
		} else
		
                if (upSteps > 0) {
			if (upSteps < stepCount) {
				player.move(0, -tileSize / stepCount);
                                player.nextFrame();
				if (companionEnabled && companion.isVisible()) companion.nextFrame();
				upSteps++;
				if ((tileSize - (tileSize / stepCount) * upSteps) == 0) {player.setFrame(0); upSteps = 0; idle = true;} 
			} else
			if (upSteps == stepCount) {
				player.move(0, -tileSize + (tileSize / stepCount) * upSteps);
				player.setFrame(0); 
				upSteps = 0; 
				idle = true;
			}
		} else
			if (downSteps > 0) {
				if (downSteps < stepCount) {
					player.move(0, tileSize / stepCount);
					player.nextFrame();
					if (companionEnabled && companion.isVisible()) companion.nextFrame();
					downSteps++;
					if ((tileSize - (tileSize / stepCount) * downSteps) == 0){player.setFrame(0); downSteps = 0; idle = true;} 
				} else
				if (downSteps == stepCount) {
					player.move(0, tileSize - (tileSize / stepCount) * downSteps);
					player.setFrame(0);
					downSteps = 0;
					idle = true;
				}
		}
	}
	
	/**
	 * Puts a bomb on the tile the player stands on or is leaving, if that cell is floor or cover,
	 * a bomb slot is free and the cooldown has run out.
	 */
	protected final void placeBomb()
	{
		int row;
		int col;
		boolean free = false;
		// Pixel corner of the floored tile.
		row = (player.getY() / tileSize) * tileSize;
		
		col = (player.getX() / tileSize) * tileSize;
		 
		 
		// Moving left or up, the sprite has already crossed into the next tile, so flooring lands
		// one tile short and tileSize is added back. Example with tileSize 24: x 48 minus one 4 px
		// slice is 44, which floors to 24, plus 24 gives 48; for right and down the floor is
		// already the tile being left.
		if (facing == 3 && leftSteps > 0)
			col += tileSize;
		
		
		 
		else
			if (facing == 4 && upSteps > 0)
				row += tileSize;

		if (grid[row / tileSize][col / tileSize] == 0) free = true;
		
		if (!free)
			for (int i = 0; i < hazardTiles.length; i++)
				if (grid[row / tileSize][col / tileSize] == hazardTiles[i])
					{ free = true; break;} 
		 
		
		if (free && bombCount > 0 && bombCooldown >= 5) {
		 	bombCooldown = 0;
			HitChecker bomb = new HitChecker(this);
			
                        
			bomb.sprite = new Sprite(assets.bombImage(), 20, 20);
			
			 if (layoutMode == 2) 
                            bomb.sprite.setImage(assets.bombImageSmall(), 16, 16);
			
			bomb.sprite.setFrameSequence(assets.bombSequence);
			bomb.sprite.setPosition(col, row);
			
			// On a cover cell the code is saved in baseGrid; otherwise, on the last pass, the cell
			// takes its baseGrid code.
			for (int i = 0; i < hazardTiles.length; i++) 
				if (grid[bomb.sprite.getY() / tileSize][bomb.sprite.getX() / tileSize] == hazardTiles[i]) {
					baseGrid[bomb.sprite.getY() / tileSize][bomb.sprite.getX() / tileSize] = grid[bomb.sprite.getY() / tileSize][bomb.sprite.getX() / tileSize];
					break;
				} 
				 
				else
					if (i == hazardTiles.length - 1)  {
					grid[bomb.sprite.getY() / tileSize][bomb.sprite.getX() / tileSize] = baseGrid[bomb.sprite.getY() / tileSize][bomb.sprite.getX() / tileSize];
					break;
				}
			bombs.addElement(bomb);
			// Index 0 is the LayerManager layer nearest the viewer, so the bomb is drawn over the
			// map.
			layers.insert(bomb.sprite, 0);
			 
			bombCount--;
			if (bombCount == 0) canPlaceBomb = false;
		}
	}
        
	// Per-frame bomb updates and explosion resolution
        protected final void updateBombs(GameLevel level) {
		// First pass advances every fuse animation; an unexploded bomb counts one loop each time
		// its sequence is at index 9.
		for (int i = 0; i < bombs.size(); i++) {
			HitChecker bomb = (HitChecker) bombs.elementAt(i);
			bomb.sprite.nextFrame();
			if (bomb.sprite.getFrame() == 9 && !bomb.active) bomb.fuseLoops++;
		}	
		for (int j = 0; j < bombs.size(); j++) {
			HitChecker bomb = (HitChecker) bombs.elementAt(j);
			// After the third loop the bomb explodes once: active stops further loop counting, and
			// the reset fuseLoops keeps this branch from running again.
			if (bomb.fuseLoops == 3) {
				bomb.fuseLoops = 0;
				bomb.active = true;
				// One centre flame plus four per tile of range, so blastRange 2 gives 9 sprites;
				// the flame for direction d (1 right, 2 down, 3 left, 4 up) at distance k is
				// stored at index d + 4(k-1).
				bomb.frames = new Sprite[(blastRange <<2) + 1];
				layers.remove(bomb.sprite);

				for (int i = 0; i < (blastRange <<2) + 1; i++) {
					bomb.frames[i] = new Sprite(this.assets.flameImage(), 24, 24);
					if (layoutMode == 2) bomb.frames[i].setImage(assets.flameImageSmall() , 18,18);
					// Kept in items so that removeExpiredBombs can take them off the layer
					// manager.
					bomb.items.addElement(bomb.frames[i]);
					layers.insert(bomb.frames[i], i);
				}
				int x = bomb.sprite.getX();
				int y = bomb.sprite.getY();
				bomb.frames[0].setFrameSequence(assets.blastCenterSequence);
				bomb.frames[0].setPosition(x, y);
				for (int i = 0; i < blastRange; i++) {
					bomb.frames[(1 + (i<<2))].setFrameSequence(assets.blastRightSequence);
					bomb.frames[(1 + (i<<2))].setPosition(x + ((i + 1) * tileSize), y);
				}
				for (int i = 0; i < blastRange; i++) {
					bomb.frames[(2 +( i << 2))].setFrameSequence(assets.blastDownSequence);
					bomb.frames[(2 + (i << 2))].setPosition(x, y + ((i + 1) * tileSize));
				}
				for (int i = 0; i < blastRange; i++) {
					bomb.frames[(3 + (i << 2))].setFrameSequence(assets.blastLeftSequence);
					bomb.frames[(3 + (i << 2))].setPosition(x - ((i + 1) * tileSize), y);
				}
				for (int i = 0; i < blastRange; i++) {
					bomb.frames[(4 + (i << 2))].setFrameSequence(assets.blastUpSequence);
					bomb.frames[(4 + (i << 2))].setPosition(x, y - ((i + 1) * tileSize));
				}
				// applyBlast hides the blocked flames before checkHits runs; count becomes 1,
				// which starts the removal countdown.
				applyBlast(bomb.frames, level);
				bomb.checkHits();
				bomb.count++;
			}
		}
		removeExpiredBombs();
        }
	
	/**
	 * Counts each exploded bomb up by one per call and removes it at 4; the call that explodes a
	 * bomb already takes count to 2, so its flames go on the second updateBombs call after the
	 * explosion.
	 */
	private void removeExpiredBombs() {
		for (int i = 0; i < bombs.size(); i++) {
			HitChecker bomb = (HitChecker) bombs.elementAt(i);
			if (bomb.count > 0 && !bomb.ready) bomb.count++;
			if (bomb.count == 4) {
				bomb.ready = true;
				bomb.count = 0;
				while (0 < bomb.items.size()) {
					Sprite item = (Sprite) bomb.items.elementAt(0);
					item.setVisible(false);
					layers.remove(item);
					bomb.items.removeElementAt(0);
				}
				bomb.items = null;
				// Sets the bomb's cell to floor, then frees its slot for placeBomb.
				grid[bomb.sprite.getY() / tileSize][bomb.sprite.getX() / tileSize] = 0;
				bombs.removeElementAt(i);
				canPlaceBomb = true;
				needsRedraw = true;
				bombCount++;
				// Steps back because removeElementAt shifts the next bomb into index i.
				i--;
			}
		}
	}

	/**
	 * Resolves the flames against grid, hiding each flame that meets a solid cell and clearing
	 * breakable and cover cells for 10 points each.
	 */
	private void applyBlast(Sprite[] explosionFrames, GameLevel level) {
    	// Centre tile; its four neighbours are read without bounds checks, so the bomb cell must
    	// not lie on the grid's outer edge.
    	int tileY = explosionFrames[0].getY() / tileSize;
    	int tileX = explosionFrames[0].getX() / tileSize;
    	
    	// A neighbour stops the flame when it is not floor and differs from its baseGrid code; it
    	// is cleared and scored only if its code is breakable.
    	if (grid[tileY + 1][tileX] != 0 && grid[tileY + 1][tileX] != baseGrid[tileY + 1][tileX]) {
			explosionFrames[2].setVisible(false);
			for (int i = 0; i < breakableTiles.length; i++) {
				if (grid[tileY + 1][tileX] == breakableTiles[i]) {
					grid[tileY + 1][tileX] = 0;
					level.score += 10;
					break;
				}	
			}
    	}
		// Cover codes are also breakable codes, so a cover cell scores exactly once: it is cleared
		// above when it differs from baseGrid, and here otherwise.
		for (int i = 0; i < hazardTiles.length; i++) {
			if (grid[tileY + 1][tileX] == hazardTiles[i]) {
				explosionFrames[2].setVisible(false);
				grid[tileY + 1][tileX] = 0;
				level.score += 10;
				break;
			}
		}
		if (grid[tileY - 1][tileX] != 0 && grid[tileY - 1][tileX] != baseGrid[tileY - 1][tileX]) {
			explosionFrames[4].setVisible(false);
			for (int i = 0; i < breakableTiles.length; i++) {
				if (grid[tileY - 1][tileX] == breakableTiles[i]) {
					grid[tileY - 1][tileX] = 0;
					level.score += 10;
					break;
				}
			} 
		}
		for (int i = 0; i < hazardTiles.length; i++) {
			if (grid[tileY - 1][tileX] == hazardTiles[i]) {						
				explosionFrames[4].setVisible(false);
				grid[tileY - 1][tileX] = 0;
				level.score += 10;
				break;
			}
		}
		if (grid[tileY][tileX + 1] != 0 && grid[tileY][tileX + 1] != baseGrid[tileY][tileX + 1]) {
			explosionFrames[1].setVisible(false);
			for (int i = 0; i < breakableTiles.length; i++) {
				if (grid[tileY][tileX + 1] == breakableTiles[i]) {
					grid[tileY][tileX + 1] = 0;
					level.score += 10;
					break;
				}	
			}
		}
		for (int i = 0; i < hazardTiles.length; i++) {
			if (grid[tileY][tileX + 1] == hazardTiles[i]) {
				explosionFrames[1].setVisible(false);
				grid[tileY][tileX + 1] = 0;
				level.score += 10;
				break;
			}	
		}
		if (grid[tileY][tileX - 1] != 0 && grid[tileY][tileX - 1] != baseGrid[tileY][tileX - 1]) {
			explosionFrames[3].setVisible(false);
			for (int i = 0; i < breakableTiles.length; i++) {
				if (grid[tileY][tileX - 1] == breakableTiles[i]) {
					grid[tileY][tileX - 1] = 0;
					level.score += 10;
					break;
				}
			}
		}
		for (int i = 0; i < hazardTiles.length; i++) {
			if (grid[tileY][tileX - 1] == hazardTiles[i]) {
				explosionFrames[3].setVisible(false);
				grid[tileY][tileX - 1] = 0;
				level.score += 10;
				break;
			}
		}
		// Farther tiles: step i handles distance i+1 at index 4i+1, and only while the flame one
		// tile nearer (index 4(i-1)+1) is still visible; otherwise this flame is hidden too, so a
		// blocked flame hides all flames behind it. Example with blastRange 3: i 1 tests frames[1]
		// and sets frames[5], and i 2 tests frames[5] and sets frames[9].
		for (int i = 1; i < blastRange; i++) {			
			if (explosionFrames[((i<<2) - 4) + 1].isVisible()) {				
		    	// Cells past the map edge are never read.
		    	if (tileX + i + 1 < mapSize) {
					if (grid[tileY][tileX + i + 1] != 0 && grid[tileY][tileX + i + 1] != baseGrid[tileY][tileX + i + 1]) {
						explosionFrames[((i<<2)) + 1].setVisible(false);

						for (int j = 0; j < breakableTiles.length; j++) {
							if (grid[tileY][tileX + i + 1] == breakableTiles[j]) {
								grid[tileY][tileX + i + 1] = 0;
								level.score += 10;
								break;
							}
						}
					}
					for (int j = 0; j < hazardTiles.length; j++) {
						if (grid[tileY][tileX + i + 1] == hazardTiles[j]) {
							explosionFrames[((i<<2)) + 1].setVisible(false);
							grid[tileY][tileX + i + 1] = 0;
							level.score += 10;
							break;
						}	
					}	
		    	}
		    } else {
		    	explosionFrames[((i<<2)) + 1].setVisible(false);
		    }
		}
		// Same chain downward, at indices 4i+2.
		for (int i = 1; i < blastRange; i++) {
			if (explosionFrames[((i<<2) - 4) + 2].isVisible()) {		    	
		    	if (tileY + i + 1 < mapSize) {
					if (grid[tileY + i + 1][tileX] != 0 && grid[tileY + 1 + i][tileX] != baseGrid[tileY + 1 + i][tileX]) {
						explosionFrames[((i<<2)) + 2].setVisible(false);
						for (int j = 0; j < breakableTiles.length; j++) {
							if (grid[tileY + i + 1][tileX] == breakableTiles[j]) {
								grid[tileY + i + 1][tileX] = 0;
								level.score += 10;
								break;
							}
						} 
					}
					for (int j = 0; j < hazardTiles.length; j++) {
						if (grid[tileY + i + 1][tileX] == hazardTiles[j]) {
							explosionFrames[((i<<2)) + 2].setVisible(false);
							grid[tileY + i + 1][tileX] = 0;
							level.score += 10;
							break;
						}										
					}
		    	}
			} else {
				explosionFrames[((i<<2)) + 2].setVisible(false);
			}
		}
		// Same chain leftward, at indices 4i+3, with the edge at column 0.
		for (int i = 1; i < blastRange; i++) {
			if (explosionFrames[((i<<2) - 4) + 3].isVisible()) {	    	
		    	if (tileX - i - 1 >= 0) {
					if (grid[tileY][tileX - i - 1] != 0 && grid[tileY][tileX - i - 1] != baseGrid[tileY][tileX - i - 1]) {
						explosionFrames[((i<<2)) + 3].setVisible(false);
						for (int j = 0; j < breakableTiles.length; j++) {
							if (grid[tileY][tileX - i - 1] == breakableTiles[j]) {
								explosionFrames[((i<<2)) + 3].setVisible(false);
								grid[tileY][tileX - i - 1] = 0;
								level.score += 10;
								break;
							}
						} 
					}
					for (int j = 0; j < hazardTiles.length; j++) {
						if (grid[tileY][tileX - i - 1] == hazardTiles[j]) {						
							explosionFrames[((i<<2)) + 3].setVisible(false);
							grid[tileY][tileX - i - 1] = 0;
							level.score += 10;
							break;
						}	
					}
		    	}
			} else {
				explosionFrames[((i<<2)) + 3].setVisible(false);
			}
		}
		// Same chain upward, at indices 4i+4, with the edge at row 0.
		for (int i = 1; i < blastRange; i++) {
			if (explosionFrames[((i<<2) - 4) + 4].isVisible()) {
		    	if (tileY - i - 1 >= 0) {
					if (grid[tileY - i - 1][tileX] != 0 && grid[tileY - i - 1][tileX] != baseGrid[tileY - i - 1][tileX]) {
						explosionFrames[((i<<2)) + 4].setVisible(false);
						for (int j = 0; j < breakableTiles.length; j++) {
							if (grid[tileY - i - 1][tileX] == breakableTiles[j]) {
								grid[tileY - i - 1][tileX] = 0;
 								level.score += 10;
								break;
							}
						}
					}
							
					for (int j = 0; j < hazardTiles.length; j++)
					{
						if (grid[tileY - i - 1][tileX] == hazardTiles[j])
						{
							explosionFrames[((i<<2)) + 4].setVisible(false);
							grid[tileY - i - 1][tileX] = 0;
							level.score += 10;
							break;
						}								 
					}
				}
		    } else {
		    	explosionFrames[((i<<2)) + 4].setVisible(false);
		    }
		}
    }
	
	/**
	 * Starts a downward step with its first slice; updateMovement takes the remaining slices.
	 */
	public final void moveDown() {
		player.move(0, tileSize / stepCount);
		downSteps++;
		idle = false;
	}

	/**
	 * Starts an upward step with its first slice.
	 */
	public final void moveUp() {
		player.move(0, -tileSize / stepCount);
		upSteps++;
		idle = false;
	}

	/**
	 * Starts a leftward step with its first slice.
	 */
	public final void moveLeft() {
		player.move(-tileSize / stepCount, 0);
		leftSteps++;
		idle = false;
	}
       
	/**
	 * Starts a rightward step with its first slice.
	 */
	public final void moveRight() { 
		player.move(tileSize / stepCount, 0);				
		rightSteps++;
		idle = false;
	}
    	// Advances the timer once it has been started
        public final void tickHitTimer() {
			if (hitTimer > 0) hitTimer++;
	}

}
