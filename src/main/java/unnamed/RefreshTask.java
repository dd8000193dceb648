package unnamed;

import java.util.TimerTask;

/**
 * Runs once, 3 s after MainCanvas.startTimers: opens the portal through exitApp.
 */
final class RefreshTask extends TimerTask {
    private MainCanvas mainCanvas;

    RefreshTask(MainCanvas mainCanvas) {
        this.mainCanvas = mainCanvas;
    }

    public final void run() {
        mainCanvas.exitApp();
    }
}
