/*
 * Tests the main dictionary screen, with a fresh StubServer started in setUp and stopped in
 * tearDown. startStub routes the app's plain-http traffic to the stub through the JVM proxy
 * properties and points AppUtils.BaseUrl at its /gts path. As a result, lookups and reports both
 * land on the stub and are recorded in its paths and reports. search submits a query and uses
 * waitFor to poll until the kelimearama.php report appears, then returns that report's form
 * fields. The other tests cover the two-word rule, a lost server, PostClass failing, both buttons
 * and the offline dialog.
 */
package kelime.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivity2Test {
    /**
     * reports is keyed by path, so this key selects the reports from the word lookup; search reads
     * only the first one.
     */
    static final String REPORT = "/admin/app_assets/kelimearama.php";

    StubServer stub;
    ProfileActivity2 activity;

    /** Points the app at the stand-in: the proxy for its http addresses, BaseUrl for the dictionary. */
    static StubServer startStub() throws Exception {
        // Port 0 lets the system pick a free port, and port() reads back the one actually bound.
        StubServer stub = new StubServer(0);
        // These properties and BaseUrl are JVM-wide and are not reset on stop, so each call
        // overwrites them with the new port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        // The word is appended after "ara=", and the stub's /gts path reads the word from that
        // query field.
        AppUtils.BaseUrl = "http://127.0.0.1:" + stub.port() + "/gts?ara=";
        return stub;
    }

    /** Runs the main looper while the background tasks work, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about five seconds. The final idle runs UI
        // work posted by a task that finished during the last sleep; if the condition is still
        // false, the assertion fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        stub = startStub();
        activity = Robolectric.buildActivity(ProfileActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    Map<String, String> search(String query) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, true);
        waitFor(() -> stub.reports.containsKey(REPORT));
        return stub.reports.get(REPORT).get(0);
    }

    @Test
    public void foundWordShowsItsTextsAndIsReported() throws Exception {
        Map<String, String> report = search("ağaç");

        assertEquals("Kelime Bulunundu", text(R.id.sonuc));
        assertEquals("Gövdesi odun olan, dal budak salan uzun ömürlü bitki", text(R.id.anlam));
        assertEquals("ağaçkakan, ağaç kavunu", text(R.id.birlesikkelimeler));
        assertEquals("ağaç yaş iken eğilir", text(R.id.atasozu));
        assertEquals(View.VISIBLE, visibility(R.id.anlambaslik));
        assertEquals(View.VISIBLE, visibility(R.id.atasozubaslik));

        assertEquals("ağaç", report.get("kelime"));
        // The report fields are compared with the displayed texts, so the server receives exactly
        // what the screen shows.
        assertEquals(text(R.id.anlam), report.get("anlam"));
        assertEquals(text(R.id.birlesikkelimeler), report.get("birlesik"));
        assertEquals(text(R.id.atasozu), report.get("atasozu"));
    }

    @Test
    public void unknownWordHidesTheHeadingsAndReportsEmptyTexts() throws Exception {
        Map<String, String> report = search("yokkelime");

        assertEquals("Kelime Bulunamadı !", text(R.id.sonuc));
        assertEquals(View.GONE, visibility(R.id.anlambaslik));
        assertEquals(View.GONE, visibility(R.id.birlesikkelimelerbaslik));
        assertEquals(View.GONE, visibility(R.id.atasozubaslik));
        assertEquals("yokkelime", report.get("kelime"));
        // The concatenation is empty only if all three fields are empty strings; a missing field
        // would add "null".
        assertEquals("", report.get("anlam") + report.get("birlesik") + report.get("atasozu"));
    }

    @Test
    public void twoWordsAskForOneAndSendNothing() throws Exception {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("iki kelime", true);
        // No report is expected, so there is nothing to poll for: a fixed sleep gives any
        // background task time to run. An empty paths list then proves that neither a lookup nor a
        // report went out.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lütfen Kelime Giriniz.", text(R.id.kelimesonuc));
        assertEquals(View.GONE, visibility(R.id.anlambaslik));
        assertTrue(stub.paths.isEmpty());
    }

    @Test
    public void noReplyShowsAFailureNotThePreviousWord() throws Exception {
        search("ağaç");
        // Stopping the server after a successful lookup makes the next request fail, and the empty
        // meaning shows that the previous word's text was cleared.
        stub.stop();
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("kalem", true);
        waitFor(() -> text(R.id.sonuc).equals("Sonuç Alınamadı !"));
        assertEquals(View.GONE, visibility(R.id.anlambaslik));
        assertEquals("", text(R.id.anlam));
    }

    @Test
    public void postClassGivesNullWhenNothingListens() throws Exception {
        // Binding to port 0 and closing the socket yields a port that nothing listens on; httpPost
        // catches the connection failure and returns null.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        List<NameValuePair> params = new ArrayList<>();
        assertNull(new PostClass().httpPost("http://127.0.0.1:" + socket.getLocalPort() + "/", "POST", params, 2000));
    }

    @Test
    public void harfaraOpensTheLetterSearch() {
        activity.findViewById(R.id.harfara).performClick();
        assertEquals(KelimeArama.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void websiteOpensTheBrowser() {
        // The click must start a view intent with exactly the site's address.
        activity.findViewById(R.id.website).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://wordsite.example/", intent.getDataString());
    }

    @Test
    public void offlineShowsTheDialog() {
        // The network is cleared before the activity is built, so its startup check sees no
        // connection.
        SplashTest.goOffline();
        Robolectric.buildActivity(ProfileActivity2.class).setup();
        SplashTest.assertOfflineDialog();
    }
}
