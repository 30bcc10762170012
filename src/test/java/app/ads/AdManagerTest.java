package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.docNotepadreader.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.ShowScreen;
import soltetor.ALLDocuments_Fragments;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The manifest's Application runs setup at the app's start; the PDF list then starts past the unloaded ad. */
    @Test
    public void appStartSetsUpTheInterstitialAndThePdfListStillStarts() throws Exception {
        assertEquals(Collections.singletonList("YOUR_TEST_DEVICE_ID"), AdManager.adRequest.getTestDevices());
        assertEquals("YOUR_AD_UNIT_ID", AdManager.interstitialAd.getAdUnitId());
        assertSame(AdManager.adRequest, AdManager.interstitialAd.getAdRequest());
        assertFalse(AdManager.interstitialAd.isLoaded());

        ALLDocuments_Fragments list = Robolectric.buildActivity(ALLDocuments_Fragments.class).setup().get();
        ShowScreen.settle();
        AdView banner = list.findViewById(R.id.adView_docs);
        assertEquals(Collections.singletonList("2A822F6FDE4325DD5CF47A5AD4B2EC98"), banner.getAdRequest().getTestDevices());
    }
}
