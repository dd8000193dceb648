/*
 * Runs the app's startup. run() paints a loading sprite, reads four XOR-encoded lines from
 * /minfo.dat into the base, register, status and auto-login URLs, and checks the record store for
 * a saved session. It then probes the network with a POST request. With no connectivity it hands
 * off to a SplashCanvas. With no session, or a NOTEXIST or EXPIRED status, it builds ChannelCanvas
 * and SubscriptionCanvas. With a WORKING status it fetches an auto-login URL and shows a
 * WorkingScreen. fetchStatus and fetchAutoLogin share the responses vector and currentResponse,
 * and set the loggedIn and autoLoginOk flags that run() and autoLogin() test afterwards.
 */
package unnamed;

import Boom.Midlet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MainCanvas extends GameCanvas implements Runnable {

    private Midlet midlet;
    public Display display;
    public String baseUrl = null;
    public String registerUrl = null;
    public String statusUrl = null;
    private String autoLoginUrl = null;

    public SplashCanvas splashCanvas;

    /**
     * Only ever appended to here, so it keeps every ClipInfo parsed by both fetch methods across
     * calls.
     */
    private Vector responses = new Vector();  // parsed responses
    ChannelCanvas menuScreen;
    public String[] clipTitles = new String[30];
    public String[] clipImages = new String[40];
    public String[] clipDescriptions = new String[100];
    public String[] clipViews = new String[20];
    public String[] clipLengths = new String[20];

    public int clipCount = 0;

    private RecordStorage recordStore = new RecordStorage();
    public String sessionData = null;

    private boolean hasSession = true;
    /**
     * Reset to true at the start of run(); only a failed postRequest sets it to false.
     */
    private boolean connectionOk = true;
    private Timer timer;
    private TimerTask timerTask;

    private ClipInfo currentResponse;
    private String status = null;
    private String autoLoginTarget = null;
    
    public Sprite loadingSprite;
    private int[] pixels;
    private Image clockImage = null;
    private int imageWidth;
    private int imageHeight;

    /**
     * Indexes 0 to 3 receive the decoded lines of /minfo.dat in order, so the file may hold at
     * most four lines.
     */
    private String[] config = new String[4];
    public boolean ready = false;
    public boolean exiting = true;
    /**
     * Becomes true only after a status response parses completely; run() reads status only when
     * this is set.
     */
    private boolean loggedIn = false;
    private boolean autoLoginOk = false;


    /**
     * Each character is XORed with 13, parsed from the string on every pass. XOR is its own
     * inverse, so decoding twice gives back the input, e.g. 'A' (65) becomes 76 ('L') and then 65
     * again.
     */
    private static String xorDecode(String text) {
        String decoded = "";
        for (int i = 0; i < text.length(); i++) {
            decoded += (char) (text.charAt(i) ^ Integer.parseInt("13"));
        }
        return decoded;
    }

    /**
     * Returns null only when the stream is already at its end; an empty line gives "". For input
     * "ab\r\ncd" it returns "ab", then "cd", then null.
     */
    static String readLine(InputStreamReader reader) throws IOException {
        int ch = reader.read();
        if (ch == -1) {
            return null;
        }
        StringBuffer s = new StringBuffer("");
        // stop at '\n', drop any '\r'
        while (ch != -1 && ch != '\n') {
            if (ch != '\r') {
                s.append((char) ch);
            }
            ch = reader.read();
        }
        return s.toString();
    }

    /**
     * Reads a document whose root must be "uid" and keeps the text of any "status" child in a new
     * ClipInfo. After that it appends the ClipInfo, copies it into status, and marks loggedIn. Any
     * exception is only printed and leaves loggedIn as it was.
     */
    private void fetchStatus(String url) {
        try {
            HttpConnection con = null;
            try {
                con = (HttpConnection) Connector.open(url);
                XmlParser parser = new XmlParser();
                parser.setInput(new InputStreamReader(con.openInputStream(), "UTF-8"));
                parser.next();
                currentResponse = new ClipInfo();

                parser.require(2, null, "uid");                      //  day la uid staus
                // Walks child events until next() returns 3, reading each name and text; only a
                // "status" name is kept.
                while (parser.next() != 3) {                      //  Session , expired. 
                    String tag = parser.getName();
                    String text = parser.getText();
                    if (tag.equals("status")) {
                        currentResponse.setTag(text);
                    }
                }
                // Appending before applyStatus matters, because applyStatus takes its value from
                // the last element of responses.
                responses.addElement(currentResponse);
                parser.require(3, null, "uid");
                parser.skip();
                parser.require(1, null, null);
                applyStatus();
                loggedIn = true;


            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as fetchStatus, with root "auto_login" and child "url" stored through
     * setTagValue; success sets autoLoginOk, which is never reset here except in exitApp.
     */
    private void fetchAutoLogin(String url) {
        try {
            HttpConnection con = null;
            try {
                Connector.open("http://portal.example");
                con = (HttpConnection) Connector.open(url);
                XmlParser parser = new XmlParser();
                parser.setInput(new InputStreamReader(con.openInputStream(), "UTF-8"));
                parser.next();
                currentResponse = new ClipInfo();
                parser.require(2, null, "auto_login");
                while (parser.next() != 3) {
                    String tag = parser.getName();
                    String text = parser.getText();
                    if (tag.equals("url")) {
                        currentResponse.setTagValue(text);
                    }
                }
                responses.addElement(currentResponse);
                parser.require(3, null, "auto_login");
                parser.skip();
                parser.require(1, null, null);
                applyAutoLoginUrl();
                autoLoginOk = true;

            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every stored response and keeps the last one's tag, which is the response fetchStatus
     * has just appended; currentResponse is left pointing at it.
     */
    private void applyStatus() {
        for (int i = 0; i < responses.size(); i++) {
            currentResponse = (ClipInfo) responses.elementAt(i);
            status = currentResponse.getTag();
        }
    }

    private void applyAutoLoginUrl() {
        for (int i = 0; i < responses.size(); i++) {
            currentResponse = (ClipInfo) responses.elementAt(i);
            autoLoginTarget = currentResponse.getTagValue();
        }
    }

    /**
     * Throws IOException if the clock image can't be loaded. The image is copied into pixels and
     * cut into 40x40 frames for a sprite centred on screen, so its width and height must be
     * multiples of 40 or the Sprite constructor throws.
     */
    public MainCanvas(Midlet midlet) throws IOException {
        super(true);
        setFullScreenMode(true);
        this.midlet = midlet;
        timer = new Timer();

        //Khoi tao clock
        clockImage = Image.createImage("/meTube/clock.png");

		//Lấy chiều rộng ảnh
        imageWidth = clockImage.getWidth();
        imageHeight = clockImage.getHeight();

        //Khai bao trong so mau
        pixels = new int[imageWidth * imageHeight];
        clockImage.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        loadingSprite = new Sprite(clockImage, 40, 40);
        loadingSprite.setPosition((getWidth() - loadingSprite.getWidth()) / 2, (getHeight() - loadingSprite.getHeight()) / 2);
    }

    /**
     * Used as a connectivity probe. Reading the response code forces the request to be sent. Only
     * an exception marks connectionOk false and returns "ERROR"; any HTTP status, even an error
     * code, returns "".
     */
    private String postRequest(String url) {
        HttpConnection conn = null;
        DataOutputStream dos = null;
        StringBuffer buf = new StringBuffer();
        try {
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            conn.setRequestMethod(HttpConnection.POST);
            dos = conn.openDataOutputStream();
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            buf.append("ERROR");
            connectionOk = false;
            System.out.println("GHJFDFJ---" + connectionOk);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("GHJFDFJ");

            }
        }
        return buf.toString();
    }

    /**
     * Fetches again with the saved record appended to the auto-login URL. Only on success does it
     * pass the target to the platform, end the MIDlet, release resources and cancel the timer.
     */
    public final void autoLogin() {
        fetchAutoLogin(autoLoginUrl + recordStore.loadRecord());
        if (autoLoginOk == true) {
            try {
                midlet.platformRequest(autoLoginTarget);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            exiting = true;
            midlet.notifyDestroyed();
            releaseResources();
            timer.cancel();
        }
    }

    /**
     * Hands autoLoginTarget to the platform before destroying the MIDlet and cancelling the timer;
     * a ConnectionNotFoundException is only printed and shutdown continues.
     */
    public final void exitApp() {
        try {
            midlet.platformRequest(autoLoginTarget);
            autoLoginOk = false;
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        Runtime.getRuntime().gc();
        display = null;
        midlet.notifyDestroyed();
        timer.cancel();
    }

    public final void releaseResources() {
        Runtime.getRuntime().gc();
        display = null;
    }

    /**
     * If sessionData is null, the concatenation stores the text "null" instead.
     */
    public final void saveSession() {     // save lai cookie khi login thanh cong
        recordStore.loadRecord();
        try {
            recordStore.saveRecord(sessionData + "");
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * timerTask is assigned only in startTimers, so that must run first.
     */
    final void stopTimers() {	//	dung timertask
        timer.cancel();
        timerTask.cancel();
    }

    /**
     * A new Timer is created because a cancelled java.util.Timer can't schedule tasks. RefreshTask
     * runs once, 3000 ms later.
     */
    final void startTimers() {	//	dung harm timertask, scheduler
        timer = new Timer();
        watchdog = new Scheduler(this);
        timerTask = new RefreshTask(this);
        timer.schedule(timerTask, 3000);
    }

    private Scheduler watchdog;
    private WorkingScreen workingScreen;
    private int frameCount;
    private int animFrame;

    public final void run() {
        //khoi tao cai bien ban dau
        Graphics g = getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        frameCount++;
        // animFrame rises every second call and wraps at 15. On the first call frameCount is 1 and
        // animFrame stays 0, so the sprite advances one frame.
        if (frameCount % 2 == 0) {
            animFrame++;
        }
        if (animFrame >= 15) {
            animFrame = 0;
        }
        if (animFrame % 15 == 0) {
            loadingSprite.nextFrame();
        }
        loadingSprite.paint(g);
        long time = System.currentTimeMillis();
        int i = 0;
        // Flushes the same frame 200 times before startup continues.
        while (i++ < 200) {
            if (System.currentTimeMillis() - time > 50) {
                time = System.currentTimeMillis();
            }
            flushGraphics();
        }

        connectionOk = true;
        // The display must be set before any branch below calls setCurrent or passes it to
        // SubscriptionCanvas.
        display = Display.getDisplay(midlet);

        try {
            String fileName = "/minfo.dat";
            InputStreamReader isr = new InputStreamReader(getClass().getResourceAsStream(fileName));
            StringBuffer buf = new StringBuffer();

            String strLine = null;
            int counter = 0;
            while ((strLine = readLine(isr)) != null) {
                String line = strLine;
                buf.append(line + "\n");
                // The raw line is XOR-decoded before storage; the indexes of config map to the
                // four URL fields that follow.
                config[counter] = xorDecode(line);
                counter++;
            }
            isr.close();

            baseUrl = config[0];
            registerUrl = config[1];
            statusUrl = config[2];
            autoLoginUrl = config[3];
        } catch (IOException e) {
            e.printStackTrace();

        }

        // loadRecord returns the text of the last record, or null when the store is empty; null
        // means no saved session.
        if (recordStore.loadRecord() != null) {
            hasSession = true;
        } else {
            sessionData = null;
            hasSession = false;
            System.out.println("k");
        }
        // The probe must finish before the branch below, since it alone can clear connectionOk.
        postRequest("http://portal.example");
        if (connectionOk == true) {
            // With no saved session, the app goes straight to the channel and subscription screens
            // and stops the timer.
            if (hasSession == false) {
                try {
                    if (menuScreen != null) {
                        menuScreen = null;
                    }
                    menuScreen = new ChannelCanvas(midlet, this);

                    SubscriptionCanvas clipBrowserCanvas = new SubscriptionCanvas(this, display, menuScreen);
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // status is assigned only after a complete parse, so the loggedIn check must
                    // come before status.equals.
                    fetchStatus(statusUrl + recordStore.loadRecord());
                    if (loggedIn == true) {
                        // WORKING shows the WorkingScreen only if the auto-login fetch also
                        // succeeds. Any status other than these three leaves the display
                        // unchanged.
                        if (status.equals("WORKING")) {
                            fetchAutoLogin(autoLoginUrl + recordStore.loadRecord());
                            if (autoLoginOk == true) {

                                workingScreen = new WorkingScreen(this);
                                display.setCurrent(workingScreen);
                            }
                        } else if (status.equals("NOTEXIST") || status.equals("EXPIRED")) {
                            if (menuScreen != null) {
                                menuScreen = null;
                            }
                            menuScreen = new ChannelCanvas(midlet, this);
                            SubscriptionCanvas subscriptionCanvas = new SubscriptionCanvas(this, display, menuScreen);
                            timer.cancel();
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // User chua ket noi mang
            // co 1 trang alert warning
            splashCanvas = new SplashCanvas(midlet, this);
            splashCanvas.start();
            display.setCurrent(splashCanvas);
            timer.cancel();
        }
        Runtime.getRuntime().gc();
    }
}
