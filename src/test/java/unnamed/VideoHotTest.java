/*
 * Runs the Video Hot menu item against PortalServer, which the game reaches through the HTTP proxy
 * properties, while SmsBilling decides whether a renewal SMS goes through. One server on a free
 * loopback port serves every test. Each test resets the proxy port, the SMS flag and log and the
 * request log, starts the phone, chooses menu item 2 and follows the screens through network
 * failure, a refused or paid renewal, a uid the portal reports WORKING, and a stored session it
 * does not know.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import Boom.MainMenuCanvas;
import Boom.Phone;
import stubs.PortalServer;
import stubs.SmsBilling;

/** Video Hot (menu item 2) against the portal stand-in, reached through the proxy settings. */
public class VideoHotTest {
    private static int portalPort;

    @BeforeClass
    public static void startPortal() throws Exception {
        // the file record stores of the restart test go to a home of their own
        System.setProperty("user.home", Files.createTempDirectory("videohot").toString());
        // Port 0 lets the system pick a free port, read back from the server's address.
        portalPort = PortalServer.start(0).getAddress().getPort();
        // The game's HTTP requests go through this proxy, so they arrive at the portal server.
        System.setProperty("http.proxyHost", "localhost");
    }

    @Before
    public void reset() {
        // Set again before each test because one test points it at a closed port.
        System.setProperty("http.proxyPort", String.valueOf(portalPort));
        SmsBilling.paid = false;
        SmsBilling.sent.clear();
        // Requests left by an earlier test would satisfy the until checks at once.
        Phone.requests.clear();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 300 tries, about 15 seconds, then asserts once more so that
        // a timeout fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void videoHot() throws Exception {
        // Two DOWNs reach menu item 2, Video Hot.
        Phone.keys(new int[] { Phone.DOWN, Phone.DOWN, Phone.FIRE });
    }

    private static SubscriptionCanvas renewalPrompt(String[] args) throws Exception {
        Phone.start(args);
        videoHot();
        return (SubscriptionCanvas) Phone.waitFor(SubscriptionCanvas.class, 10000);
    }

    @Test
    public void withoutThePortalTheNetworkMessageLeadsBackToTheMenu() throws Exception {
        // A port bound and released at once has no listener, so requests through the proxy fail
        // and the game shows its network message.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        Phone.start();
        videoHot();
        Phone.waitFor(SplashCanvas.class, 10000);
        // The message must stay more than a second before the menu returns.
        long shown = System.currentTimeMillis();
        Phone.waitFor(MainMenuCanvas.class, 5000);
        assertTrue(System.currentTimeMillis() - shown > 1000);
    }

    @Test
    public void aRefusedRenewalSmsBringsThePromptBack() throws Exception {
        SubscriptionCanvas prompt = renewalPrompt(new String[0]);
        String uid = (String) Phone.get(prompt, "uid");
        Phone.press(Phone.FIRE);
        // The SMS is shortcode, command code, channel and uid, as PortalServer's /register issues
        // them: 0000, VH, 1 and the uid.
        until(() -> SmsBilling.sent.size() == 1);
        assertEquals("0000 VH 1 " + uid, SmsBilling.sent.elementAt(0));
        // The refused send brings the prompt back: showExpired set, processing cleared, and the
        // prompt still current.
        until(() -> prompt.showExpired);
        assertTrue(!prompt.processing && Phone.current() == prompt);
    }

    @Test
    public void aPaidRenewalShowsTheClipList() throws Exception {
        SmsBilling.paid = true;
        renewalPrompt(new String[0]);
        Phone.press(Phone.FIRE);
        ChannelCanvas list = (ChannelCanvas) Phone.waitFor(ChannelCanvas.class, 20000);
        MainCanvas portal = (MainCanvas) Phone.get(list, "mainCanvas");
        // Five clips come from the portal's clip list; the titles check accented UTF-8 text and a
        // decoded &amp;.
        assertEquals(5, portal.clipCount);
        assertEquals("Bóng đá: bàn thắng đẹp", portal.clipTitles[0]);
        assertEquals("Du lịch: vịnh & đảo", portal.clipTitles[3]);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        until(() -> Phone.requests.size() == 2);
        assertEquals("http://portal.example/view/5", Phone.requests.elementAt(0));
        assertEquals("http://portal.example/view/2", Phone.requests.elementAt(1));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MainMenuCanvas.class, 5000);
    }

    @Test
    public void aWorkingAccountIsKeptAndOpensThePortal() throws Exception {
        SmsBilling.paid = true;
        String[] fileRms = { "--rms", "file" };
        SubscriptionCanvas prompt = renewalPrompt(fileRms);
        String home = "http://portal.example/home?uid=" + Phone.get(prompt, "uid");
        // Listing the uid in working makes /status answer WORKING, so FIRE leads to the portal
        // home for this uid and the game ends.
        PortalServer.working.add((String) Phone.get(prompt, "uid"));
        Phone.press(Phone.FIRE);
        until(() -> Phone.ended() && Phone.requests.contains(home));
        Phone.requests.clear();
        // The file record stores keep the uid across this restart, so Video Hot shows
        // WorkingScreen and opens the same home address.
        Phone.start(fileRms);
        videoHot();
        Phone.waitFor(WorkingScreen.class, 10000);
        until(() -> Phone.ended() && Phone.requests.contains(home));
    }

    @Test
    public void aSessionThePortalDoesNotKnowGetsTheRenewalPrompt() throws Exception {
        Phone.start();
        RecordStore store = RecordStore.openRecordStore("userdata", true);
        // PortalServer issues uids from u1001 up, so this stored one was never issued and /status
        // answers NOTEXIST, which the MIDlet keeps in its status field.
        byte[] session = "u1-0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef".getBytes();
        store.addRecord(session, 0, session.length);
        videoHot();
        SubscriptionCanvas prompt = (SubscriptionCanvas) Phone.waitFor(SubscriptionCanvas.class, 10000);
        assertEquals("NOTEXIST", Phone.get(Phone.get(prompt, "midlet"), "status"));
        assertTrue(prompt.showExpired);
    }
}
