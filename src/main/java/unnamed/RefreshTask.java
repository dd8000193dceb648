package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    RefreshTask(MainCanvas mainCanvas) {
    }

    public final void run() {
    }
}
