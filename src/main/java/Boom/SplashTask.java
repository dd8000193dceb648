/*
 * When the timer fires, it shows the menu screen and cancels the timer of the midlet the menu
 * holds. It then replaces the display with a new SplashCanvas; any exceptions are only printed.
 */
package Boom;

import java.util.TimerTask;

final class SplashTask extends TimerTask {

	SplashTask(Midlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		try {
			midlet.display.setCurrent(Midlet.getMenuScreen(midlet));
			Midlet.getMenuScreen(midlet).midlet.timer.cancel();
			try {
				Midlet.getMenuScreen(midlet).midlet.display.setCurrent(new SplashCanvas(
						Midlet.getMenuScreen(midlet).midlet));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private final Midlet midlet;
}
