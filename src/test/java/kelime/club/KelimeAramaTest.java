package kelime.club;

import static org.junit.Assert.assertEquals;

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

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KelimeAramaTest {

    @Test
    public void lettersFillTheGridWithTheirWordsAndAreReported() throws Exception {
        StubServer stub = ProfileActivity2Test.startStub();
        try {
            KelimeArama activity = Robolectric.buildActivity(KelimeArama.class).setup().get();
            int[] boxes = {R.id.letter1, R.id.letter2, R.id.letter3, R.id.letter4, R.id.letter5, R.id.letter6, R.id.letter7};
            String[] letters = {"K", "I", "L", "A", "Ç", "E", "M"};
            for (int i = 0; i < 7; i++) {
                ((EditText) activity.findViewById(boxes[i])).setText(letters[i]);
            }
            activity.findViewById(R.id.kelimebul).performClick();
            ProfileActivity2Test.waitFor(() -> stub.reports.containsKey("/admin/app_assets/generate.php"));

            // The stand-in sends a, akıl, çalı, e, el, elma, kaç, kale, kalem: kalem is the last.
            GridView grid = (GridView) activity.findViewById(R.id.gridView);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                shown.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
            }
            assertEquals("[akıl, çalı, el, elma, kaç, kale, kalem]", shown.toString());

            Map<String, String> report = stub.reports.get("/admin/app_assets/generate.php").get(0);
            assertEquals("akıl, çalı, el, elma, kaç, kale, kalem, ", report.get("kelimeler"));
            for (int i = 0; i < 7; i++) {
                assertEquals(letters[i], report.get("character" + (i + 1)));
            }
        } finally {
            stub.stop();
        }
    }
}
