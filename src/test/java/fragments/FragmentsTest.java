package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import app.model.KeyValueParcel;
import app.model.LabelCountParcel;

import com.vungle.ads.internal.embeddedbrowser.BrowserState;
import com.vungle.ads.internal.embeddedbrowser.DisabledResolution;
import com.vungle.ads.internal.embeddedbrowser.EnabledState;
import com.vungle.ads.internal.embeddedbrowser.InvalidResolution;
import com.vungle.ads.internal.embeddedbrowser.NotApplicableResolution;
import com.vungle.ads.internal.embeddedbrowser.d0_2;
import com.vungle.ads.internal.model.EmbeddedBrowserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The third-party fragments are no part of the game; these checks only show that they are built
 * and that their stand-ins carry data the way the libraries do.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    @Test
    public void safeParcelablesSurviveAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        new LabelCountParcel("coins", 7).writeToParcel(parcel, 0);
        new KeyValueParcel("k", "v").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LabelCountParcel read = LabelCountParcel.CREATOR.createFromParcel(parcel);
        KeyValueParcel.CREATOR.createFromParcel(parcel);
        assertEquals("coins", read.getLabel());
        assertEquals(7, read.getCount());
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void clickConfigIndexResolvesToABrowserState() {
        List<EmbeddedBrowserConfig> configs = Arrays.asList(
                new EmbeddedBrowserConfig(null, null, null, null),
                new EmbeddedBrowserConfig(null, null, "https://example.test/ii", Collections.singletonList("Market")));
        assertSame(NotApplicableResolution.INSTANCE, d0_2.a("0", null));
        assertSame(DisabledResolution.INSTANCE, d0_2.a("0", configs));
        assertEquals("non_integer", ((InvalidResolution) d0_2.a("x", configs)).getReason());
        assertEquals("out_of_bounds", ((InvalidResolution) d0_2.a("2", configs)).getReason());
        BrowserState enabled = d0_2.a("1", configs);
        assertTrue(enabled instanceof EnabledState);
        assertEquals(Collections.singleton("market"), ((EnabledState) enabled).getPolicy().getSchemeWhitelist());
        assertTrue(((EnabledState) enabled).getPolicy().getAppStoreUrlPattern().containsMatchIn("https://play.google.com/store"));
    }
}
