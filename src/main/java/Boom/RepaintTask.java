/*
 * Timer task that, while the menu canvas is shown, advances its two counters and then requests a
 * full repaint.
 */
package Boom;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{

    private final MainMenuCanvas owner;

    RepaintTask(MainMenuCanvas mainmenucanvas)
    {
        owner = mainmenucanvas;
    }

    public final void run()
    {
        if(owner.isShown())
        {
            // Each counter goes 0, 1, …, 10 and then back to 0, so it cycles through 11 values.
            if(owner.pendingKey < 10)
                owner.pendingKey++;
            else
                owner.pendingKey = 0;
            if(owner.pendingAction < 10)
                owner.pendingAction++;
            else
                owner.pendingAction = 0;
            owner.repaint(0, 0, owner.getWidth(), owner.getHeight());
        }
    }
}
