package Boom;

import javax.microedition.lcdui.game.GameCanvas;

public final class LevelScreen extends GameCanvas implements Runnable {
    Thread loadThread;

    public LevelScreen(Midlet midlet, int level, int money, int elapsedSeconds, int lives, int needles, int shields,
            int bombCount, int blastRange, boolean turtle, boolean haste, int gameMode) {
        super(false);
    }

    public final void run() {
    }
}
