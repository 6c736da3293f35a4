/*
 * Tests the letter-search screen under Robolectric against the local StubServer that
 * ProfileActivity2Test.startStub starts. search fills the seven letter boxes and clicks the search
 * button, and shown rebuilds each grid cell through the adapter so that assertions compare the
 * words as displayed. The first test polls until the generate.php report arrives, then checks both
 * the grid and the report fields. The second test runs background work inline and idles the main
 * looper by hand, so it can check the grid before and after the UI thread takes a reply, and then
 * stops the server to force a failure.
 */
package kelime.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KelimeAramaTest {
    /**
     * letters[i] goes into BOXES[i], so the report field character(i+1) must equal letters[i].
     */
    static final int[] BOXES = {R.id.letter1, R.id.letter2, R.id.letter3, R.id.letter4, R.id.letter5, R.id.letter6, R.id.letter7};

    static void search(KelimeArama activity, String... letters) {
        // letters needs at least seven entries or this throws ArrayIndexOutOfBoundsException; an
        // empty string leaves that box blank.
        for (int i = 0; i < 7; i++) {
            ((EditText) activity.findViewById(BOXES[i])).setText(letters[i]);
        }
        activity.findViewById(R.id.kelimebul).performClick();
    }

    /** Builds every cell that the grid counts, as its layout does. */
    static List<String> shown(GridView grid) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh view for every
            // position, so each cell is read from its own text.
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return shown;
    }

    @Test
    public void lettersFillTheGridWithTheirWordsAndAreReported() throws Exception {
        StubServer stub = ProfileActivity2Test.startStub();
        try {
            KelimeArama activity = Robolectric.buildActivity(KelimeArama.class).setup().get();
            String[] letters = {"K", "I", "L", "A", "Ç", "E", "M"};
            search(activity, letters);
            // The grid is checked only after the report has reached the server, which also gives
            // the main looper time to apply the words.
            ProfileActivity2Test.waitFor(() -> stub.reports.containsKey("/admin/app_assets/generate.php"));

            // The stand-in sends a, akıl, çalı, e, el, elma, kaç, kale, kalem: kalem is the last.
            assertEquals("[akıl, çalı, el, elma, kaç, kale, kalem]", shown((GridView) activity.findViewById(R.id.gridView)).toString());

            Map<String, String> report = stub.reports.get("/admin/app_assets/generate.php").get(0);
            // Each word is followed by ", ", so seven words leave a trailing separator.
            assertEquals("akıl, çalı, el, elma, kaç, kale, kalem, ", report.get("kelimeler"));
            for (int i = 0; i < 7; i++) {
                assertEquals(letters[i], report.get("character" + (i + 1)));
            }
        } finally {
            stub.stop();
        }
    }

    @Test
    public void theGridChangesOnlyWhenNewWordsArriveAndAFailureEmptiesIt() throws Exception {
        // Background work runs at once; what it hands to the UI thread waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StubServer stub = ProfileActivity2Test.startStub();
        KelimeArama activity = Robolectric.buildActivity(KelimeArama.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        try {
            search(activity, "K", "I", "L", "A", "Ç", "E", "M");
            shadowOf(Looper.getMainLooper()).idle();
            // Seven cells: the two one-letter words in the reply are not shown.
            assertEquals(7, shown(grid).size());

            search(activity, "E", "L", "", "", "", "", "");
            // The new reply has not reached the UI thread yet, so the grid still holds the seven
            // words from the previous search.
            assertEquals(7, shown(grid).size());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[el]", shown(grid).toString());
        } finally {
            stub.stop();
        }
        // With the server stopped the request fails, which clears the grid and shows the failure
        // toast.
        search(activity, "E", "L", "", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", shown(grid).toString());
        assertEquals("Kelimeler alınamadı. Lütfen tekrar deneyiniz.", ShadowToast.getTextOfLatestToast());
    }
}
