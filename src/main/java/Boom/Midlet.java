/*
 * Starts the game: startApp restores check_level from the first comma-separated field of the last
 * stored record, loads the text resource and SMS sender, shows GameCanvas2 and runs IdleTask every
 * 100 ms. startMenu builds the menu screen and schedules SplashTask once after two seconds on a
 * fresh timer, and stopTimers cancels both. meTube swaps to a loading canvas running on its own
 * thread and cancels the current timer. writeScoreRC stores check_level as a new record, so the
 * next start resumes at that level.
 */
package Boom;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.MainCanvas;
import unnamed.RecordStoreHelper;
import unnamed.SmsSender;
import unnamed.TextResource;

public class Midlet extends MIDlet {
  /**
   * Set only in startApp, so getGame returns null before the first start.
   */
  private static Midlet instance;
  public Display display;
  public boolean sound;
  public boolean menuLanguage;
  public static final String scoreRMSName = "BOOM";
  public Image img;
  public Image imageSplash;
  private MidletScreen menuScreen;
  public static GameCanvas2 startCanvas;
  private TimerTask splashTask;
  public Timer timer;
  private TimerTask startTask;
  Image backgroundImage;
  public TextResource decode;
  public SmsSender sms;
  /**
   * Stays 1 when no record exists.
   */
  public int check_level = 1;

  public RecordStoreHelper reCountter = new RecordStoreHelper();
  private MainCanvas loadingScreen;

  public void startApp()
  {
    instance = this;
    this.timer = new Timer();
    if (this.reCountter.readLastRecord() != null)
    {
      String str = this.reCountter.readLastRecord();
      // A record of "3,120" gives level 3; a first field that is not a number makes parseInt throw
      // out of startApp.
      this.check_level = Integer.parseInt(splitString(str)[0]);
    }
    this.decode = new TextResource("/ginfo.dat");
    this.decode.getSecondLine();
    this.sms = new SmsSender(this);
    this.display = Display.getDisplay(this);
    this.sound = true;
    this.menuLanguage = false;
    startCanvas = new GameCanvas2(this);
    this.display.setCurrent(startCanvas);
    this.startTask = new IdleTask(this);
       this.timer.schedule(this.startTask, 0L, 100L);
  }

  public void saveRecounter() { try {
      writeScoreRC();
    }
    catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    catch (InvalidRecordIDException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * Splits on every comma: "4,120" gives two pieces, a string with no comma gives one piece
   * holding the whole string, and a trailing comma adds an empty last piece.
   */
  private static String[] splitString(String str) {
    Vector v = new Vector();
    String delimiter = ",";
    int j = 0;

    System.out.println("split start...................");
    while ((j = str.indexOf(delimiter)) >= 0) {
      v.addElement(str.substring(0, j));
      str = str.substring(j + delimiter.length());
    }

    v.addElement(str);

    String[] s = new String[v.size()];

    if (v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        s[i] = (String)v.elementAt(i);
        System.out.println(s[i]);
      }
    }

    return s;
  }

  public void writeScoreRC() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
    String writeRC = this.reCountter.readLastRecord();
    try {
      // Only the level is saved, as a decimal string such as "5", which splitString later returns
      // as its sole field.
      writeRC = Integer.toString(this.check_level);
      this.reCountter.saveRecord(writeRC);
    }
    catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    }
    catch (InvalidRecordIDException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  public void pauseApp() {
    Runtime.getRuntime().gc();
  }

  /**
   * The flag is not consulted; references are dropped and the MIDlet always reports itself
   * destroyed.
   */
  public void destroyApp(boolean flag)
  {
    if (this.menuScreen != null) {
      this.menuScreen = null;
    }
    if (this.display != null) {
      this.display = null;
    }
    Runtime.getRuntime().gc();
    notifyDestroyed();
  }

  public static Midlet getGame()
  {
    return instance;
  }

  final void startMenu()
  {
    // A new Timer is needed because a Timer that has been cancelled, as stopTimers and meTube do,
    // throws IllegalStateException on schedule.
    this.timer = new Timer();
    this.menuScreen = new MidletScreen(this);
    this.splashTask = new SplashTask(this);
    this.timer.schedule(this.splashTask, 2000L);
  }

  final void stopTimers()
  {
    // splashTask is only set by startMenu, so calling this earlier fails with a
    // NullPointerException.
    this.timer.cancel();
    this.splashTask.cancel();
  }

  /**
   * The first line always leaves loadingScreen null, so a new loading canvas is always built,
   * started on its own thread and shown.
   */
  public void meTube() {
    try {
      if (this.loadingScreen != null) this.loadingScreen = null;

      if (this.loadingScreen == null)
      {
        this.loadingScreen = new MainCanvas(this);
        new Thread(this.loadingScreen).start();
        this.display.setCurrent(this.loadingScreen);
        this.timer.cancel();
        Runtime.getRuntime().gc();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static MidletScreen getMenuScreen(Midlet midlet)
  {
    return midlet.menuScreen;
  }
}
