/*
 * Drives the player of one level. The constructor builds three sprites and appends them to a
 * shared LayerManager, and keyPressed and keyReleased turn mapped direction codes into held flags.
 * handleMove reads those flags and acts on at most one direction per call. Each call of
 * advanceMovement then moves the player one sub-step of tileSize / stepCount pixels and keeps the
 * overlay and companion sprites pinned to it. scrollViewTo moves the view window only when the
 * player nears a screen edge it is facing. updateRespawn raises bombCooldown and, after a hit,
 * replays an animation and puts the player back at tile (3, 3) with a life spent.
 */
package Boom;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameLevel extends BoomCanvas
{

    /**
     * Each held flag is set to 1 by keyPressed and back to 0 by keyReleased when the key maps to
     * 221 up, 222 down, 223 left or 224 right. handleMove only tests for 1, so a direction keeps
     * acting for as long as its key stays down.
     */
    private int rightHeld;
    private int leftHeld;
    private int upHeld;
    private int downHeld;
    int spare1 = 0;
    int spare2 = 0;
    int spare3 = 0;
    int spare4 = 0;
    /**
     * Top-left corner of the LayerManager view window, in background pixels. Only scrollViewTo
     * changes it, and respawn resets it to 0.
     */
    int viewX;
    int viewY;
    /**
     * Spent one per press of key 1 that shows the overlay sprite.
     */
    int shields;
    /**
     * Spent one per press of key 3 that ends a hit early.
     */
    int needles;
    int spare5 = 0;
    /**
     * Counts calls of updateRespawn, while hitTimer exceeds 20, in which the player's frame index
     * is 3. Reaching 5 triggers the respawn and resets it to 0.
     */
    private int animTicks;
    /**
     * The respawn tile is row 3, column 3, so with a 24-px tile the player restarts at pixel (72,
     * 72).
     */
    private int startRow;
    int spare6 = 0;
    private int startCol;

    /**
     * Lives, needles, shields and score carry over from the caller; the grids, layer manager,
     * background and explosions vector are shared with it. Movement state starts fresh, with the
     * player facing right at tile (3, 3).
     */
    public GameLevel(ImageBank imagebank, byte grid[][], byte baseGrid[][], LayerManager layermanager, TiledLayer tiledlayer, Vector explosions, int tileX, int tileY, int lives, int needles, 
            int shields, int score, int layoutMode)
    {
        animTicks = 0;
        assets = imagebank;
        this.layoutMode = layoutMode;
        bombs = new Vector();
        tileSize = 24;
        // Frames are 24x24. Layout 2 swaps every sprite to 18-pixel frames and an 18-pixel tile,
        // so tileSize is settled before any position is computed from it.
        player = new Sprite(imagebank.playerImage(), 24, 24);
        // The overlay uses 30-px frames against the player's 24-px frames, and advanceMovement
        // places it 3 px left of and 5 px above the player.
        overlay = new Sprite(imagebank.overlayImage(), 30, 30);
        companion = new Sprite(imagebank.playerImage(), 24, 24);
        if(layoutMode == 2)
        {
            tileSize = 18;
            player.setImage(imagebank.smallPlayerImage(), 18, 18);
            overlay.setImage(imagebank.smallOverlayImage(), 24, 24);
            companion.setImage(imagebank.smallPlayerImage(), 18, 18);
        }
        player.setFrameSequence(imagebank.walkRightFrames);
        // facing 1 is right; handleMove also uses 4 for up, 2 for down and 3 for left.
        // scrollViewTo reads the same codes to decide which edge may scroll.
        facing = 1;
        player.setPosition(3 * tileSize, 3 * tileSize);
        overlay.setVisible(false);
        companion.setVisible(false);
        this.grid = grid;
        this.baseGrid = baseGrid;
        layers = layermanager;
        background = tiledlayer;
        this.explosions = explosions;
        startRow = 3;
        startCol = 3;
        viewX = 0;
        viewY = 0;
        this.lives = lives;
        this.needles = needles;
        this.shields = shields;
        isHero = true;
        this.score = score;
        leftHeld = 0;
        upHeld = 0;
        rightHeld = 0;
        downHeld = 0;
        // LayerManager.append puts each new layer behind all earlier ones. So the overlay is drawn
        // in front of the companion, the companion in front of the player, and any layers already
        // in the manager stay in front of all three.
        layermanager.append(overlay);
        layermanager.append(companion);
        layermanager.append(player);
        // With viewX and viewY at 0, a player at (72, 72) on a 240x320 screen lies inside the dead
        // zone (left bound 72, right 192, top 72, bottom 272). So this call returns without
        // touching the view window.
        scrollViewTo(player.getX(), player.getY());
    }

    /**
     * Only FIRE is read from keyStates; directions come from the held flags set by keyPressed.
     */
    public final void handleMove(int keyStates)
    {
        // Haste switches to 4 sub-steps per tile only while no step is under way, so a step that
        // has begun keeps its count. With a 24-px tile each sub-step becomes 24 / 4 = 6 px instead
        // of 24 / 6 = 4.
        if(haste && downSteps == 0 && leftSteps == 0 && upSteps == 0 && rightSteps == 0)
            stepCount = 4;
        // At most one direction acts per call, checked in the order up, down, left, right, and
        // none acts while hitTimer is non-zero.
        if(upHeld == 1 && canUp && hitTimer == 0)
        {
            // While the companion is shown, the player switches to a companion frame set and the
            // companion plays the plain walk frames, so the two animate together.
            if(!companion.isVisible())
                player.setFrameSequence(assets.walkUpFrames);
            else
            {
                player.setFrameSequence(assets.companionUpFrames);
                companion.setFrameSequence(assets.walkUpFrames);
            }
            moveUp();
            facing = 4;
            // Passes the view origin shifted by one sub-step, e.g. 24 / 6 = 4 px. scrollViewTo
            // still ignores it while the player is inside the dead zone or faces away from the
            // edge.
            scrollViewTo(viewX, viewY - tileSize / stepCount);
        } else
        if(downHeld == 1 && canDown && hitTimer == 0)
        {
            if(!companion.isVisible())
                player.setFrameSequence(assets.walkDownFrames);
            else
            {
                player.setFrameSequence(assets.companionDownFrames);
                companion.setFrameSequence(assets.walkDownFrames);
            }
            moveDown();
            facing = 2;
            scrollViewTo(viewX, viewY + tileSize / stepCount);
        } else
        if(leftHeld == 1 && canLeft && hitTimer == 0)
        {
            if(!companion.isVisible())
                player.setFrameSequence(assets.walkLeftFrames);
            else
            {
                player.setFrameSequence(assets.companionLeftFrames);
                companion.setFrameSequence(assets.walkLeftFrames);
            }
            moveLeft();
            facing = 3;
            scrollViewTo(viewX - tileSize / stepCount, viewY);
        } else
        if(rightHeld == 1 && canRight && hitTimer == 0)
        {
            if(!companion.isVisible())
                player.setFrameSequence(assets.walkRightFrames);
            else
            {
                player.setFrameSequence(assets.companionRightFrames);
                companion.setFrameSequence(assets.walkRightFrames);
            }
            moveRight();
            facing = 1;
            scrollViewTo(viewX + tileSize / stepCount, viewY);
        }
        // FIRE places a bomb, but only after at least 5 calls of updateRespawn since bombCooldown
        // was last reset.
        if((keyStates & FIRE_PRESSED) != 0 && canPlaceBomb && hitTimer == 0 && bombCooldown >= 5)
            placeBomb();
    }

    /**
     * Clears the held flag for the released direction, and ignores every other mapped code. Number
     * keys never reach these cases, because mapKeyCode returns 200-209 for them before it checks
     * game actions.
     */
    protected final void keyReleased(int i)
    {
        super.keyReleased(i);
        int j = KeyMapper.getInstance().mapKeyCode(i);
        switch(j)
        {
        default:
            break;

        case 221: 
            upHeld = 0;
            break;

        case 222: 
            downHeld = 0;
            break;

        case 223: 
            leftHeld = 0;
            break;

        case 224: 
            rightHeld = 0;
            break;
        }
    }

    /**
     * Runs two separate switches. The first uses the mapped code and sets the held flags. The
     * second uses the raw key code for keys 1 and 3, which mapKeyCode would have turned into 201
     * and 203.
     */
    protected final void keyPressed(int i)
    {
        super.keyPressed(i);
        int j = KeyMapper.getInstance().mapKeyCode(i);
        switch(j)
        {
        default:
            break;

        case 221: 
            upHeld = 1;
            break;

        case 222: 
            downHeld = 1;
            break;

        case 223: 
            leftHeld = 1;
            break;

        case 224: 
            rightHeld = 1;
            break;
        }
        switch(i)
        {
        default:
            break;

        case KEY_NUM1:
            // '1' shows the overlay and takes one from shields. Pressing it again while the
            // overlay is visible costs nothing.
            if(shields > 0 && !overlay.isVisible())
            {
                shields--;
                overlay.setVisible(true);
            }
            break;

        case KEY_NUM3:
            // '3' works only while hitTimer is between 1 and 19 and needles is positive. It
            // takes one from needles and returns the player to an idle, facing-down state with
            // no walk in progress.
            if(needles > 0 && hitTimer < 20 && hitTimer > 0)
            {
                needles--;
                // Clearing hitTimer while it is still below 20 means updateRespawn's animation and
                // life loss never start for this hit. Bomb placement is also allowed again.
                hitTimer = 0;
                idle = true;
                canPlaceBomb = true;
                upSteps = 0;
                leftSteps = 0;
                rightSteps = 0;
                downSteps = 0;
                player.setFrameSequence(assets.walkDownFrames);
                facing = 2;
                ended = false;
                System.out.println("OKOKOKO");
            }
            break;
        }
    }

    /**
     * Each call carries the step in progress one sub-step further, for at most one direction,
     * checked in the order right, left, up, down. That direction's counter counts sub-steps, goes
     * back to 0 once a whole tile is covered, and sets idle at that point.
     */
    protected final void advanceMovement()
    {
        // Every call starts with all four directions allowed.
        canUp = true;
        canDown = true;
        canLeft = true;
        canRight = true;
        if(overlay.isVisible())
            overlay.nextFrame();
        if(rightSteps > 0)
        {
            if(rightSteps < stepCount)
            {
                player.move(tileSize / stepCount, 0);
                player.nextFrame();
                if(companion.isVisible())
                    companion.nextFrame();
                scrollViewTo(viewX + tileSize / stepCount, viewY);
                rightSteps++;
                // Ends the step as soon as the sub-steps add up to exactly one tile. With 24 / 6 =
                // 4 px this happens when rightSteps reaches 6.
                if(tileSize - (tileSize / stepCount) * rightSteps == 0)
                {
                    player.setFrame(0);
                    rightSteps = 0;
                    idle = true;
                }
            } else
            if(rightSteps == stepCount)
            {
                player.move(tileSize - (tileSize / stepCount) * rightSteps, 0);
                player.setFrame(0);
                rightSteps = 0;
                idle = true;
            }
        } else
        if(leftSteps > 0)
        {
            if(leftSteps < stepCount)
            {
                player.move(-tileSize / stepCount, 0);
                player.nextFrame();
                if(companion.isVisible())
                    companion.nextFrame();
                leftSteps++;
                scrollViewTo(viewX - tileSize / stepCount, viewY);
                if(tileSize - (tileSize / stepCount) * leftSteps == 0)
                {
                    player.setFrame(0);
                    leftSteps = 0;
                    idle = true;
                }
            } else
            if(leftSteps == stepCount)
            {
                // The same leftover, negated for leftward motion; the up and down branches below
                // do the same on the y axis.
                player.move(-tileSize + (tileSize / stepCount) * leftSteps, 0);
                player.setFrame(0);
                leftSteps = 0;
                idle = true;
            }
        } else
        if(upSteps > 0)
        {
            if(upSteps < stepCount)
            {
                player.move(0, -tileSize / stepCount);
                player.nextFrame();
                if(companion.isVisible())
                    companion.nextFrame();
                upSteps++;
                scrollViewTo(viewX, viewY - tileSize / stepCount);
                if(tileSize - (tileSize / stepCount) * upSteps == 0)
                {
                    player.setFrame(0);
                    upSteps = 0;
                    idle = true;
                }
            } else
            if(upSteps == stepCount)
            {
                player.move(0, -tileSize + (tileSize / stepCount) * upSteps);
                player.setFrame(0);
                upSteps = 0;
                idle = true;
            }
        } else
        if(downSteps > 0)
        {
            if(downSteps < stepCount)
            {
                player.move(0, tileSize / stepCount);
                player.nextFrame();
                if(companion.isVisible())
                    companion.nextFrame();
                downSteps++;
                scrollViewTo(viewX, viewY + tileSize / stepCount);
                if(tileSize - (tileSize / stepCount) * downSteps == 0)
                {
                    player.setFrame(0);
                    downSteps = 0;
                    idle = true;
                }
            } else
            if(downSteps == stepCount)
            {
                player.move(0, tileSize - (tileSize / stepCount) * downSteps);
                player.setFrame(0);
                downSteps = 0;
                idle = true;
            }
        }
        // Overlay and companion are pinned to the player on every call, whether or not it moved:
        // the overlay 3 px left and 5 px up, the companion 10 px up.
        overlay.setPosition(player.getX() - 3, player.getY() - 5);
        companion.setPosition(player.getX(), player.getY() - 10);
    }

    /**
     * The view moves toward (x, y) only when the player leaves the dead zone, which runs from 3
     * tiles inside the left/top edge to 2 tiles inside the right/bottom edge, and only when the
     * player faces the edge being crossed. The new origin is clamped to the background: with the
     * background at 0, 600 px wide, on a 240-px screen, viewX stays in 0..360.
     */
    private void scrollViewTo(int x, int y)
    {
        int playerX = player.getX();
        int playerY = player.getY();
        int left = viewX + 3 * tileSize;
        int right = (viewX + getWidth()) - 2 * tileSize;
        int top = viewY + 3 * tileSize;
        int bottom = (viewY + getHeight()) - 2 * tileSize;
        // Inside the dead zone nothing scrolls, whatever x and y are.
        if(playerX >= left && playerX <= right && playerY >= top && playerY <= bottom)
            return;
        // Outside it, each of these four tests returns when the player still lies on the inner
        // side of the edge it faces. For example, a player past the right bound but facing left
        // (3) leaves the view where it is.
        if(facing == 3 && playerX >= left)
            return;
        if(facing == 1 && playerX <= right)
            return;
        if(facing == 4 && playerY >= top)
            return;
        if(facing == 2 && playerY <= bottom)
            return;
        if(x < background.getX())
            viewX = background.getX();
        else
        if(x > (background.getX() + background.getWidth()) - getWidth())
            viewX = (background.getX() + background.getWidth()) - getWidth();
        else
            viewX = x;
        if(y < background.getY())
            viewY = background.getY();
        else
        if(y > (background.getY() + background.getHeight()) - getHeight())
            viewY = (background.getY() + background.getHeight()) - getHeight();
        else
            viewY = y;
        // Both axes are applied together, so the axis meant to stay put is clamped again to the
        // same range.
        layers.setViewWindow(viewX, viewY, background.getWidth(), background.getHeight());
    }

    /**
     * bombCooldown rises on every call. While hitTimer exceeds 20 the player animation runs, and
     * once frame 3 has been reached 5 times the player respawns, but only if a life remains.
     */
    public final void updateRespawn()
    {
        // handleMove waits for this counter to reach 5 before FIRE places a bomb. Respawn sets it
        // back to 0, so bombs are blocked for 5 more calls after a respawn.
        bombCooldown++;
        if(hitTimer > 20)
        {
            player.nextFrame();
            if(player.getFrame() == 3)
                animTicks++;
            // With no lives left this never fires, and the animation keeps running for as long as
            // hitTimer stays above 20.
            if(lives > 0 && animTicks == 5)
            {
                ended = false;
                animTicks = 0;
                // Power-ups are lost with the life: the step count returns to 6, haste goes off,
                // and the bomb count and blast range drop to 1.
                stepCount = 6;
                haste = false;
                lives--;
                hitTimer = 0;
                idle = true;
                bombCount = 1;
                upSteps = 0;
                leftSteps = 0;
                rightSteps = 0;
                downSteps = 0;
                // Zeroed before scrollViewTo runs, so its dead-zone test is made against a view at
                // the background origin.
                viewX = 0;
                viewY = 0;
                player.setPosition(startCol * tileSize, startRow * tileSize);
                player.setFrameSequence(assets.walkRightFrames);
                facing = 1;
                blastRange = 1;
                canPlaceBomb = true;
                bombCooldown = 0;
                // For start tile (3, 3) this gives origin (3t - 3t, 3t - 3t) = (0, 0). The
                // scrollViewTo below then finds the player inside the dead zone and keeps this
                // window.
                layers.setViewWindow(player.getX() - 3 * tileSize, player.getY() - 3 * tileSize, getWidth(), background.getHeight());
                scrollViewTo(player.getX(), player.getY());
            }
        }
    }
}
