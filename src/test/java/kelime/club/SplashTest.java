/*
 * Tests the splash screen's timed hand-off and its offline branch, and provides goOffline and
 * assertOfflineDialog, which ProfileActivity2Test reuses. Time is advanced on the paused main
 * looper with idleFor, so the delay is checked to the millisecond without waiting in real time.
 */
package kelime.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info set on the shadow, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The offline dialog that Splash and the main screen show; "Tamam" is never pressed. */
    static void assertOfflineDialog() {
        // Takes the most recently created dialog. The title is read through the shadow because
        // AlertDialog has no title getter.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("İnternet Erişimi", shadowOf(dialog).getTitle().toString());
        assertEquals("Tamam", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void onlineOpensTheMainScreenAfter2700ms() {
        // Only create() runs, so the delayed start must be scheduled in onCreate.
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        assertNotNull(splash.findViewById(R.id.progressBar));

        // 2699 ms followed by 1 ms brackets the delay: nothing has started at 2699 ms, and the
        // main screen starts at exactly 2700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2699));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ProfileActivity2.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsTheDialogAndStartsNothing() {
        goOffline();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertOfflineDialog();

        // Five seconds is well past the 2700 ms delay, so this shows the offline branch schedules
        // no start and leaves the splash open under its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }
}
