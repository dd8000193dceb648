package unnamed;

import Boom.KeyMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Expired-account screen. It loads channel data when built, sends a renewal SMS on the confirm
 * action, then polls status and clip lists from paint. paint requests itself again, so every
 * counter below advances once per painted frame, not per unit of time.
 */
public final class SubscriptionCanvas extends Canvas {
    
    private MainCanvas midlet;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private boolean smsReady = true;
    private Vector channels = new Vector();
    private String shortcode = null;
    private String commandCode = null;
    private String uid = null;
    private String channelId;
    public boolean showExpired = true;
    private Display display;
    private int noticeFrames;
    private boolean inputEnabled = true;
    private boolean infoPhase = true;
    public boolean processing = false;
    public boolean loading = false;
    private boolean statusPending = false;
    private boolean sentSuccess = false;
    private boolean firstPoll = true;
    private int pollCount = 0;
    private boolean timeoutActive = false;
    private int timeoutTicks = 0;
    private String status = null;
    private Displayable nextScreen;
    private ClipInfo currentClip;
    private Vector clips = new Vector();
    private int clipCount = 0;
    private Timer timer = new Timer();
    private int animTick;
    private int animFrame;
    private int animCycles = 0;
    private SmsRetryTask smsSender = new SmsRetryTask();

    /**
     * The info request runs here on the calling thread, before setCurrent, so the screen appears
     * only after that fetch finishes or fails. A failure before any element is read leaves
     * shortcode, commandCode, uid and channelId null.
     */
    public SubscriptionCanvas(MainCanvas midlet, Display display, Displayable nextScreen) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.display = display;
        this.nextScreen = nextScreen;
        try {
            this.getWidth();
            this.getHeight();
            this.getHeight();
            this.getWidth();
            if (infoPhase) {
                this.fetchChannels(midlet.registerUrl, "info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        display.setCurrent(this);
    }

    protected final void paint(Graphics g) {
        int retryBtnW;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.showExpired) {
            String retryBtnLabel = "ok";
            String warnLine1 = "  Tài khoản của bạn đã hết hạn.  ";
            String warnLine2 = "Hãy gia hạn để sử dụng tiếp?";
            g.setColor(0, 128, 192);
            g.setFont(this.font);
            // The box height is 10 + 2*fh + 5 + 3*fh/2 for font height fh, centred on the screen.
            // With fh = 12 that is 57 px, with its top at getHeight()/2 - 28.
            g.fillRoundRect((this.getWidth() / 2 - this.font.stringWidth(warnLine1) / 2) - 10, (this.getHeight() / 2) - (((10 + this.font.getHeight() + this.font.getHeight()) + 5) + ((this.font.getHeight() * 3) / 2)) / 2, 20 + this.font.stringWidth(warnLine1), (10 + this.font.getHeight() + this.font.getHeight()) + 5 + ((this.font.getHeight() * 3) / 2), 5, 5);
            g.drawRoundRect(((this.getWidth() / 2) - (this.font.stringWidth(warnLine1) / 2)) - 12, ((this.getHeight() / 2) - (((10 + this.font.getHeight() + this.font.getHeight()) + 5) + ((this.font.getHeight() * 3) / 2)) / 2) - 2, 20 + this.font.stringWidth(warnLine1) + 3, (10 + this.font.getHeight() + this.font.getHeight()) + 5 + ((this.font.getHeight() * 3) / 2) + 3, 5, 5);
            g.setColor(16777215);
            g.drawString(warnLine1, this.getWidth() / 2, ((this.getHeight() / 2) - (((10 + this.font.getHeight() + this.font.getHeight()) + 5) + ((this.font.getHeight() * 3) / 2)) / 2) + 5, Graphics.HCENTER | Graphics.TOP);
            g.drawString(warnLine2, this.getWidth() / 2, (((this.getHeight() / 2) - (((10 + this.font.getHeight() + this.font.getHeight()) + 5) + ((this.font.getHeight() * 3) / 2)) / 2) + 5) + this.font.getHeight(), Graphics.HCENTER | Graphics.TOP);
            retryBtnW = this.font.stringWidth(retryBtnLabel) + 6;
            g.drawString(retryBtnLabel, (this.getWidth() / 2) - (this.font.stringWidth(retryBtnLabel) / 2), ((((this.getHeight() / 2) - (((10 + this.font.getHeight() + this.font.getHeight()) + 5) + ((this.font.getHeight() * 3) / 2)) / 2) + 5) + this.font.getHeight() + this.font.getHeight() + 5) + (this.font.getHeight() / 4), Graphics.LEFT | Graphics.TOP);
            g.setColor(255);
            if (this.smsReady) {
                g.drawRoundRect(((this.getWidth() / 2) - (this.font.stringWidth(retryBtnLabel) / 2)) - 3, (((this.getHeight() / 2) - (((10 + this.font.getHeight() + this.font.getHeight()) + 5) + ((this.font.getHeight() * 3) / 2)) / 2) + 5) + this.font.getHeight() + this.font.getHeight() + 5, retryBtnW, (this.font.getHeight() * 3) / 2, 5, 5);
            }
        } else if (this.processing) {
            this.drawOverlay(g);
        } else if (this.loading) {
            this.drawLoading(g);
        }
        // Requesting another repaint from inside paint keeps frames coming. drawOverlay,
        // drawLoading and loadClips use this as their clock.
        this.repaint();
        Runtime.getRuntime().gc();
    }

    /**
     * Presses are ignored while a status request is in flight (inputEnabled false). Only mapped
     * action 225 acts; every other value returns.
     */
    protected final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        if (!this.inputEnabled) {
            return;
        }
        KeyMapper mapper = KeyMapper.getInstance();
        int action = mapper.mapKeyCode(keyCode);
        switch (action) {
            case 221:
            case 222:
            case 223:
            case 224:
            default:
                return;
            // With smsReady set, this hides the prompt and sends the renewal SMS. Otherwise the
            // midlet is asked to release resources.
            case 225:
                if (this.smsReady) {
                    this.showExpired = false;
                    this.infoPhase = true;
                    String target = this.shortcode;
                    // The command code, channel id and uid are joined by single spaces, e.g. "REG
                    // 5 u42". A null field appears as "null".
                    String message = this.commandCode + " " + this.channelId + " " + this.uid;
                    this.statusPending = false;
                    // the renewal SMS is sent in the background
                    SmsRetryTask smsTask = this.smsSender;
                    MainCanvas canvas = this.midlet;
                    // The single smsSender instance is reused, and its fields are overwritten for
                    // each new thread. All of them must be set before start().
                    smsTask.owner = canvas;
                    smsTask.reporter = this;
                    smsTask.phoneNumber = target;
                    smsTask.payload = message;
                    System.out.println("fullSMS: " + smsTask.payload);
                    new Thread(smsTask).start();
                    break;
                } else {
                    this.midlet.releaseResources();
                    return;
                }
        }
    }

    /**
     * This is a status handshake driven by frames. While sentSuccess is false, each frame makes a
     * blocking request to statusUrl + uid and draws the wait box. A completed request sets
     * sentSuccess, and the success notice then shows until noticeFrames reaches 5, after which
     * handleStatus acts on the reply.
     */
    private void drawOverlay(Graphics g) {
        final int CORNER_RADIUS = 5;
        if (!this.sentSuccess) {
            try {
                String statusUrl = (new StringBuffer()).append(this.midlet.statusUrl).append(this.uid).toString();
                // statusPending must be true and infoPhase false before fetchChannels runs,
                // because its parse loop picks the status or info branch by these flags.
                this.statusPending = true;
                this.inputEnabled = false;
                this.infoPhase = false;
                this.fetchChannels(statusUrl, "uid");
                g.setFont(this.font);
                g.setColor(230, 225, 153);
                g.fillRoundRect(this.getWidth() / 2 - this.font.stringWidth("Hệ thống đang xử lý. Xin vui ") / 2 - CORNER_RADIUS, this.getHeight() / 2 + 10 - (5 * this.font.getHeight()) / 2, this.font.stringWidth("Hệ thống đang xử lý. Xin vui ") + (CORNER_RADIUS * 2), (5 * this.font.getHeight()) / 2, CORNER_RADIUS, CORNER_RADIUS);
                g.setColor(112, 142, 142);
                g.drawRoundRect(this.getWidth() / 2 - this.font.stringWidth("Hệ thống đang xử lý. Xin vui ") / 2 - CORNER_RADIUS - 2, this.getHeight() / 2 + 10 - (5 * this.font.getHeight()) / 2 - 2, this.font.stringWidth("Hệ thống đang xử lý. Xin vui ") + (CORNER_RADIUS * 2) + 3, (5 * this.font.getHeight()) / 2 + 3, CORNER_RADIUS, CORNER_RADIUS);
                g.setColor(0);
                g.drawString("Hệ thống đang xử lý. Xin vui ", this.getWidth() / 2 - this.font.stringWidth("Hệ thống đang xử lý. Xin vui ") / 2, this.getHeight() / 2 + 10 - (9 * this.font.getHeight()) / 4, 20);
                g.drawString(" lòng chờ trong giây lát!", this.getWidth() / 2 - this.font.stringWidth("Hệ thống đang xử lý. Xin vui ") / 2, this.getHeight() / 2 + 10 - (5 * this.font.getHeight()) / 4, 20);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!this.statusPending) {
            if (this.sentSuccess) {
                ++this.noticeFrames;
                g.setFont(this.font);
                g.setColor(230, 225, 153);
                g.fillRoundRect(this.getWidth() / 2 - this.font.stringWidth("   Bạn đã gửi tin   ") / 2 - CORNER_RADIUS, this.getHeight() / 2 - (5 * this.font.getHeight()) / 2, this.font.stringWidth("   Bạn đã gửi tin   ") + (CORNER_RADIUS * 2), (5 * this.font.getHeight()) / 2, CORNER_RADIUS, CORNER_RADIUS);
                g.setColor(112, 142, 142);
                g.drawRoundRect(this.getWidth() / 2 - this.font.stringWidth("   Bạn đã gửi tin   ") / 2 - CORNER_RADIUS - 2, this.getHeight() / 2 - (5 * this.font.getHeight()) / 2 - 2, this.font.stringWidth("   Bạn đã gửi tin   ") + (CORNER_RADIUS * 2) + 3, (5 * this.font.getHeight()) / 2 + 3, CORNER_RADIUS, CORNER_RADIUS);
                g.setColor(0);
                g.drawString("   Bạn đã gửi tin   ", this.getWidth() / 2 - this.font.stringWidth("   Bạn đã gửi tin   ") / 2, this.getHeight() / 2 - (9 * this.font.getHeight()) / 4, 20);
                g.drawString("gia hạn thành công!", this.getWidth() / 2 - this.font.stringWidth("   Bạn đã gửi tin   ") / 2, this.getHeight() / 2 - (5 * this.font.getHeight()) / 4, 20);
            }
            if (this.noticeFrames >= 5) {
                this.sentSuccess = false;
                this.handleStatus(g);
            }
        }
        // This is reached when the request did not complete, since fetchChannels leaves
        // statusPending set on an exception. The notice counter resets, and handleStatus acts on
        // status as it stands.
        if (this.processing && this.statusPending) {
            this.sentSuccess = false;
            this.inputEnabled = true;
            this.noticeFrames = 0;
            this.handleStatus(g);
        }
    }

    /**
     * Only "WORKING", "EXPIRED" and "NOTEXIST" are handled; any other value changes nothing this
     * frame. status must be non-null, because equals is called on it.
     */
    private void handleStatus(Graphics g) {
        if (this.status.equals("WORKING")) {
            // The uid becomes the saved session before autoLogin runs.
            this.midlet.sessionData = this.uid;
            this.midlet.saveSession();
            this.midlet.autoLogin();
            this.timer.cancel();
            return;
        } else if (this.status.equals("EXPIRED")) {
            this.drawLoading(g);
            return;
        } else if (this.status.equals("NOTEXIST")) {
            // NOTEXIST re-enters drawOverlay with statusPending set, within the same paint call.
            this.statusPending = true;
            this.drawOverlay(g);
        }
    }

    /**
     * Reads one clip element. Each child is matched by name and then skipped to its own end tag,
     * so unknown children are passed over. The clip list and clipCount each grow by one per call.
     */
    private void parseClip(XmlParser parser) throws IOException, ParseException {
        String elementName;
        parser.seek(2, null, "clip");
        this.currentClip = new ClipInfo();
        while (parser.next() != 3) {
            String elementText;
            parser.seek(2, null, null);
            elementName = parser.getName();
            elementText = parser.getText();
            if (elementName.equals("title")) {
                this.currentClip.setTitle(elementText);
            } else if (elementName.equals("description")) {
                this.currentClip.setDescription(elementText);
            } else if (elementName.equals("image")) {
                this.currentClip.setImage(elementText);
            } else if (elementName.equals("view")) {
                this.currentClip.setView(elementText);
            } else if (elementName.equals("length")) {
                this.currentClip.setLength(elementText);
            }
            parser.seek(3, null, elementName);
        }
        this.clips.addElement(this.currentClip);
        parser.seek(3, null, "clip");
        ++this.clipCount;
        // Every call rewrites the midlet arrays from index 0 for all clips so far. Each of the
        // five arrays must hold at least clips.size() entries.
        for (int i = 0; i < this.clips.size(); i++) {
            this.currentClip = (ClipInfo) this.clips.elementAt(i);
            this.midlet.clipTitles[i] = this.currentClip.getTitle();
            this.midlet.clipDescriptions[i] = this.currentClip.getDescription();
            this.midlet.clipImages[i] = this.currentClip.getImage();
            this.midlet.clipViews[i] = this.currentClip.getView();
            this.midlet.clipLengths[i] = this.currentClip.getLength();
        }
    }

    /**
     * Opens urlString, enters the filterTag element and reads its children. infoPhase collects
     * channel_id, command_code, shortcode and uid, and statusPending collects status. If both
     * flags are true, each loop pass reads two child elements. Exceptions are printed and
     * swallowed, leaving the flags as they were.
     */
    private void fetchChannels(String urlString, String filterTag) {
        try {
            HttpConnection conn = (HttpConnection) Connector.open(urlString);
            XmlParser parser = new XmlParser();
            parser.setInput(new InputStreamReader(conn.openInputStream(), "UTF-8"));
            parser.next();
            parser.seek(2, null, filterTag);
            // One ChannelInfo serves the whole response. It is appended once per child read, so
            // channels holds repeated references to it, and the vector is never cleared between
            // requests.
            ChannelInfo channel = new ChannelInfo();
            while (parser.next() != 3) {
                String elementName;
                String elementText;
                if (this.infoPhase) {
                    parser.seek(2, null, null);
                    elementName = parser.getName();
                    elementText = parser.getText();
                    if (elementName.equals("channel_id")) {
                        channel.setChannelId(elementText);
                    } else if (elementName.equals("command_code")) {
                        channel.setCommandCode(elementText);
                    } else if (elementName.equals("shortcode")) {
                        channel.setShortcode(elementText);
                    } else if (elementName.equals("uid")) {
                        channel.setUid(elementText);
                    }
                    this.channels.addElement(channel);
                }
                if (this.statusPending) {
                    parser.seek(2, null, null);
                    elementName = parser.getName();
                    elementText = parser.getText();
                    if (elementName.equals("status")) {
                        channel.setStatus(elementText);
                    }
                    this.channels.addElement(channel);
                }
            }
            parser.seek(3, null, filterTag);
            parser.close();
            parser.seek(1, null, null);
            if (this.infoPhase) {
                this.applyChannelInfo();
            }
            // Only a fully parsed status reply clears statusPending and sets sentSuccess.
            if (this.statusPending) {
                this.readStatus();
                this.statusPending = false;
                this.inputEnabled = true;
                this.sentSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields end up with the values of the last vector entry. An empty vector leaves them
     * unchanged.
     */
    private void applyChannelInfo() {
        for (int i = 0; i < this.channels.size(); i++) {
            ChannelInfo ch = (ChannelInfo) this.channels.elementAt(i);
            this.shortcode = ch.getShortcode();
            this.commandCode = ch.getCommandCode();
            this.uid = ch.getUid();
            this.channelId = ch.getChannelId();
        }
    }

    /**
     * status keeps the last entry's value, so after a status request it comes from that request's
     * ChannelInfo.
     */
    private void readStatus() {
        for (int i = 0; i < this.channels.size(); i++) {
            ChannelInfo ch = (ChannelInfo) this.channels.elementAt(i);
            this.status = ch.getStatus();
        }
    }

    /**
     * Draws six dots 15 px apart, and the highlighted dot cycles over only the first three.
     * animTick resets to 1, not 0, so the first step comes after 10 frames and later steps every
     * 9.
     */
    private void drawLoading(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0, 0, 0);
        g.setFont(this.font);
        g.drawString("Loading...", this.getWidth() / 2, this.getHeight() - 50, Graphics.HCENTER | Graphics.TOP);
        g.setColor(154, 169, 31);
        for (int i = 0; i <= 5; ++i) {
            g.fillArc(this.getWidth() / 2 - this.font.stringWidth("Loading...") / 2 + i * 15, this.getHeight() - 20, 8, 8, 360, 360);
        }
        g.setColor(255, 125, 255);
        ++this.animTick;
        if (this.animTick % 10 == 0) {
            ++this.animFrame;
            this.animTick = 1;
            // After the first full cycle animCycles stays 2, so loadClips runs on every later
            // frame.
            if (this.animFrame > 2) {
                this.animFrame = 0;
                this.animCycles = 2;
            }
        }
        g.fillArc(this.getWidth() / 2 - this.font.stringWidth("Loading...") / 2 + 15 * this.animFrame, this.getHeight() - 20, 8, 8, 360, 360);
        if (this.animCycles == 2) {
            this.loadClips();
        }
    }

    /**
     * The first call only counts (pollCount becomes 1); requests start from the second call.
     * pollCount stops counting once firstPoll is false, so each later call requests baseUrl again.
     */
    private void loadClips() {
        if (this.firstPoll) {
            ++this.pollCount;
        }
        if (this.pollCount >= 2) {
            try {
                HttpConnection conn = (HttpConnection) Connector.open(this.midlet.baseUrl);
                XmlParser parser = new XmlParser();
                parser.setInput(new InputStreamReader(conn.openInputStream(), "UTF-8"));
                parser.next();
                // An event type of 2 right after next() sets ready, and the clip list is then not
                // parsed. ready is never cleared here.
                if (parser.getEventType() == 2) {
                    this.midlet.ready = true;
                }
                if (!this.midlet.ready) {
                    this.clips.removeAllElements();
                    this.clipCount = 0;
                    parser.seek(2, null, "clips");
                    while (parser.next() != 3) {
                        this.parseClip(parser);
                    }
                    parser.seek(3, null, "clips");
                    parser.close();
                    parser.seek(1, null, null);
                }
                if (this.midlet.ready) {
                    this.midlet.menuScreen.refresh();
                } else if (!this.midlet.ready) {
                    this.midlet.clipCount = this.clipCount;
                    this.midlet.menuScreen.refresh();
                    if (this.processing) {
                        this.sentSuccess = true;
                    } else {
                        this.sentSuccess = false;
                    }
                    // The countdown to the next screen starts only after a clip list has been
                    // parsed.
                    this.timeoutActive = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.firstPoll = false;
        }
        if (this.timeoutActive) {
            ++this.timeoutTicks;
        }
        // timeoutTicks counts from the call that sets timeoutActive, so the switch to nextScreen
        // happens on the fifth call, including that one. The ticks reset so a later countdown
        // starts from zero.
        if (this.timeoutTicks >= 5) {
            this.timeoutActive = false;
            this.timer.cancel();
            this.display.setCurrent(this.nextScreen);
            this.timeoutTicks = 0;
        }
    }
}
