/*
 * Opens InternalAdActivity with a given AdType extra, taps its ad image and checks which screen it
 * starts: type 2 leads to the membership payment screen and type 3 to the gallery.
 */
package co.uk.rennelia.gaydar.internal_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.gallery.GalleryActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-house promotion: each ad leads to its own screen. */
@RunWith(RobolectricTestRunner.class)
public class InternalAdTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    /**
     * Each call opens a fresh activity, so the two ads in the test are separate instances.
     */
    private static InternalAdActivity ad(int type) {
        return App.open(InternalAdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InternalAdActivity.class).putExtra("AdType", type));
    }

    @Test
    public void adsLeadToMembershipOrGallery() {
        InternalAdActivity membership = ad(2);
        App.tap(membership, R.id.iv_internal_ad);
        assertEquals(MembershipPaymentActivity.class.getName(), App.nextStarted(membership, 500).getComponent().getClassName());
        // Following the membership ad also finishes the ad screen; the gallery case checks only
        // its target.
        assertTrue(membership.isFinishing());

        InternalAdActivity gallery = ad(3);
        App.tap(gallery, R.id.iv_internal_ad);
        assertEquals(GalleryActivity.class.getName(), App.nextStarted(gallery, 500).getComponent().getClassName());
    }
}
