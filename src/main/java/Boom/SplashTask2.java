/*
 * Timer task that, when it fires, moves the splash screen on to the main menu through
 * SplashCanvas.launchGame and prints any failure.
 */
package Boom;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.media.MediaException;

final class SplashTask2 extends TimerTask
{

	private final SplashCanvas owner;

	SplashTask2(SplashCanvas splashcanvas)
	{
		owner = splashcanvas;
	}

	public final void run()
	{
		try
		{
			SplashCanvas.launchGame(owner);
		}
		catch(MediaException mediaexception)
		{
			mediaexception.printStackTrace();
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}
}
