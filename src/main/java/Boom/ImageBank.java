package Boom;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Sprite sheets and frame sequences of the game. Every character sheet (player, enemy, boss) holds
 * 24 frames, the bomb and flame sheets 12 and the item sheet 16, so a sequence can move between
 * the sheets of its kind. Each "small" sheet holds the same frames at the small size.
 */
public final class ImageBank
{
	// hero walking without the turtle: right, down, left, up
	int[] walkRightFrames = {0, 1};
	int[] walkDownFrames = {2, 3};
	int[] walkLeftFrames = {4, 5};
	int[] walkUpFrames = {6, 7};
	// hero riding the turtle
	int[] companionRightFrames = {8, 9};
	int[] companionDownFrames = {10, 11};
	int[] companionLeftFrames = {12, 13};
	int[] companionUpFrames = {14, 15};
	// enemies and their turtles
	int[] playerRight = {0, 1};
	int[] playerDown = {2, 3};
	int[] playerLeft = {4, 5};
	int[] playerUp = {6, 7};
	int[] companionRight = {22, 23};
	int[] companionDown = {22, 23};
	int[] companionLeft = {22, 23};
	int[] companionUp = {22, 23};
	// the hero's turtle
	int[] heroCompanionRight = {22, 23};
	int[] heroCompanionDown = {22, 23};
	int[] heroCompanionLeft = {22, 23};
	int[] heroCompanionUp = {22, 23};
	int[] playerDeathFrames = {16, 17, 18, 19};
	int[] playerTrappedFrames = {20, 21};
	int[] turtleRideFrames = {22, 23};
	int[] runnerIdleFrames = {0, 1};
	int[] runnerTurnFrames = {4, 5};
	int[] enemyWalkFrames = {0, 1, 2, 3};
	int[] enemyRunFrames = {4, 5, 6, 7};
	int[] enemyDieFrames = {16, 17, 18, 19};
	int[] bossWalkFrames = {0, 1, 2, 3};
	int[] bossRunFrames = {4, 5, 6, 7};
	int[] bossDieFrames = {16, 17, 18, 19};

	// item sheet
	int[] needleFrames = {0, 1};
	int[] shieldFrames = {2, 3};
	int[] turtleFrames = {4, 5};
	int[] hasteFrames = {6, 7};
	int[] extraBombFrames = {8, 9};
	int[] superBombFrames = {10, 11};
	int[] extraLifeFrames = {12, 13};
	int[] itemFrames = {14, 15};
	int[] goldFrames = {0, 1};
	int[] coinFrames = {2, 3};
	int[] bonusLeftFrames = {0, 1};
	int[] bonusRightFrames = {2, 3};

	// bomb and flame sheets: the fuse runs through frame 9, the blast takes the last two
	int[] bombSequence = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	int[] blastCenterSequence = {10, 11};
	int[] blastRightSequence = {10, 11};
	int[] blastDownSequence = {10, 11};
	int[] blastLeftSequence = {10, 11};
	int[] blastUpSequence = {10, 11};

	private Image player, playerSmall, enemy, enemySmall, boss, bossSmall, overlay, overlaySmall;
	private Image item, itemSmall, bomb, bombSmall, flame, flameSmall, gold, shop, shopSmall;
	private Image tiles, tilesSmall;

	public ImageBank()
	{
		try
		{
			player = Image.createImage("/player.png");
			playerSmall = Image.createImage("/player_s.png");
			enemy = Image.createImage("/enemy.png");
			enemySmall = Image.createImage("/enemy_s.png");
			boss = Image.createImage("/boss.png");
			bossSmall = Image.createImage("/boss_s.png");
			overlay = Image.createImage("/overlay.png");
			overlaySmall = Image.createImage("/overlay_s.png");
			item = Image.createImage("/item.png");
			itemSmall = Image.createImage("/item_s.png");
			bomb = Image.createImage("/bomb.png");
			bombSmall = Image.createImage("/bomb_s.png");
			flame = Image.createImage("/flame.png");
			flameSmall = Image.createImage("/flame_s.png");
			gold = Image.createImage("/gold.png");
			shop = Image.createImage("/shop.png");
			shopSmall = Image.createImage("/shop_s.png");
			tiles = Image.createImage("/tile.png");
			tilesSmall = Image.createImage("/tile_s.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/** 24x24 frames; the shop's runner too. */
	final Image playerImage() { return player; }
	/** 18x18 frames. */
	final Image smallPlayerImage() { return playerSmall; }
	final Image enemyImage() { return enemy; }
	final Image enemyImageSmall() { return enemySmall; }
	final Image bossImage() { return boss; }
	final Image bossImageSmall() { return bossSmall; }
	/** The shield, 30x30 frames. */
	final Image overlayImage() { return overlay; }
	/** 24x24 frames. */
	final Image smallOverlayImage() { return overlaySmall; }
	/** 20x24 frames; the shop's items and counters too. */
	final Image itemImage() { return item; }
	/** 14x18 frames. */
	final Image smallItemImage() { return itemSmall; }
	/** 20x20 frames. */
	final Image bombImage() { return bomb; }
	/** 16x16 frames. */
	final Image bombImageSmall() { return bombSmall; }
	/** 24x24 frames. */
	final Image flameImage() { return flame; }
	/** 18x18 frames. */
	final Image flameImageSmall() { return flameSmall; }
	/** 20x20 frames. */
	final Image goldImage() { return gold; }
	/** The bonus slots, 20x20 frames. */
	final Image getShopImage() { return shop; }
	/** 18x18 frames. */
	final Image getShopSmallImage() { return shopSmall; }
	/** The battle's maze tiles 1 floor, 2 wall, 3 brick, 4 bush, 24x24. */
	final Image tileImage() { return tiles; }
	/** 18x18 tiles. */
	final Image tileImageSmall() { return tilesSmall; }
}
