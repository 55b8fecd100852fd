/*
 * Checks how ADHelper reads the saved ad answer and how screens use banner slots. The first test
 * goes through three stages in order on the same preferences: nothing saved, an answer that is not
 * JSON, and a partial answer whose short arrays are padded with "NA". The second saves one banner
 * unit and builds two screens to see that only the slot with a unit gets an AdView.
 */
package com.brasaria.bigcamerapro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;

import com.brasaria.bigcamerapro.activity.FirstActivity;
import com.brasaria.bigcamerapro.activity.MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ADHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getDataReadsTheSavedUnitsAndTurnsTheRestOff() {
        // Nothing is saved in a fresh test application, so getData parses "{}" and every unit
        // reads "NA".
        ADHelper.getData(app);
        assertEquals(Arrays.asList("NA", "NA"), ADHelper.strAMInterstitial);
        assertEquals(Collections.nCopies(10, "NA"), ADHelper.strAMBanner);
        assertEquals("NA", ADHelper.ANInterstitial);

        // Not JSON, so the JSONException is caught and the result is the same as an empty answer.
        ADHelper.saveData(app, "not an answer");
        ADHelper.getData(app);
        assertEquals(Arrays.asList("NA", "NA"), ADHelper.strFBInterstitial);
        assertEquals("NA", ADHelper.FBInterstitial2);

        // Extra keys such as status are ignored; am_interstitial has one unit, so the second slot
        // pads to "NA".
        ADHelper.saveData(app, "{\"status\":\"success\",\"ads\":{\"am_interstitial\":[\"am1\"],"
                + "\"fb_interstitial\":[\"fb1\",\"fb2\"],\"an_interstitial\":\"an1\",\"am_banner\":[\"b0\"]}}");
        ADHelper.getData(app);
        assertEquals(Arrays.asList("am1", "NA"), Arrays.asList(ADHelper.AMInterstitial, ADHelper.AMInterstitial2));
        assertEquals(Arrays.asList("fb1", "fb2"), Arrays.asList(ADHelper.FBInterstitial, ADHelper.FBInterstitial2));
        assertEquals(Arrays.asList("fb1", "fb2"), ADHelper.strFBInterstitial);
        assertEquals("an1", ADHelper.ANInterstitial);
        // One banner given: slot 0 is b0, and slots 1 to 9 are padded.
        assertEquals(Arrays.asList("b0", "NA"), ADHelper.strAMBanner.subList(0, 2));
    }

    @Test
    public void eachScreenShowsTheBannerOfItsSlotUnlessItIsOff() {
        // Only index 6 holds a unit; the eight entries are padded to ten, so slot 7 and above read
        // "NA".
        ADHelper.saveData(app, "{\"ads\":{\"am_banner\":[\"NA\",\"NA\",\"NA\",\"NA\",\"NA\",\"NA\",\"home-banner\",\"NA\"]}}");
        ADHelper.getData(app);
        // The test expects FirstActivity to show slot 6, so its container gets exactly one AdView
        // with that unit.
        LinearLayout home = Robolectric.buildActivity(FirstActivity.class).setup().get().findViewById(R.id.adView);
        assertEquals(1, home.getChildCount());
        assertTrue(home.getChildAt(0) instanceof AdView);
        assertEquals("home-banner", ((AdView) home.getChildAt(0)).getAdUnitId());
        // MainActivity uses slot 7, which is "NA", so its container stays empty.
        LinearLayout menu = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adView);
        assertEquals(0, menu.getChildCount());
    }
}
