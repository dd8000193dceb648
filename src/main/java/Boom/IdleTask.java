/*
 * Timer task that keeps nothing from its argument and does nothing when run.
 */
package Boom;

import java.util.TimerTask;

final class IdleTask extends TimerTask {
	IdleTask(Midlet midlet) {
	}

	public final void run() {
	}
}
