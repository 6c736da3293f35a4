package kelime.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivity2Test {

    @Test
    public void harfaraOpensTheLetterSearch() {
        ProfileActivity2 activity = Robolectric.buildActivity(ProfileActivity2.class).setup().get();
        activity.findViewById(R.id.harfara).performClick();
        assertEquals(KelimeArama.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void websiteOpensTheBrowser() {
        ProfileActivity2 activity = Robolectric.buildActivity(ProfileActivity2.class).setup().get();
        activity.findViewById(R.id.website).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://wordsite.example/", intent.getDataString());
    }

    @Test
    public void offlineShowsTheDialog() {
        SplashTest.goOffline();
        Robolectric.buildActivity(ProfileActivity2.class).setup();
        SplashTest.assertOfflineDialog();
    }
}
