package unnamed;

/**
 * The watchdog that MainCanvas.startTimers builds beside its RefreshTask; it keeps the canvas.
 */
final class Scheduler {
    private MainCanvas mainCanvas;

    Scheduler(MainCanvas mainCanvas) {
        this.mainCanvas = mainCanvas;
    }
}
