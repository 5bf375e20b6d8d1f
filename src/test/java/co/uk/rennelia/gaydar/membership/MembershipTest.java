/*
 * Checks the membership and micro-payment screens against the test servers, with purchases
 * supplied by StandInStore rather than a real billing flow. A test queues a purchase with
 * completeNextFlowWith and then clicks the buy control, and the app forwards the receipt to the
 * server. The test then reads the refusal dialog and the server's membership, micro-payment,
 * pop-up and gift state. StandInStore is cleared before every test and after the class. The
 * servers are stopped after the class because pop-ups and gifts marked as used stay marked on
 * them.
 */
package co.uk.rennelia.gaydar.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.internal_ads.InternalAdActivity;
import co.uk.rennelia.gaydar.membership.gifts.MireZaActivity;
import co.uk.rennelia.gaydar.membership.micro_status.MicroPaymentStatusActivity;
import co.uk.rennelia.gaydar.membership.payment.MembershipPaymentActivity;
import co.uk.rennelia.gaydar.membership.status.MembershipStatusActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Membership and micro-payments: what is offered, and that no purchase the billing stand-in
 * reports is granted unless the server's receipt check accepts it (it accepts none).
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /** Pop-ups marked as shown and the stand-in's purchases stay out of other classes' runs: the servers start again from seed data. */
    @AfterClass
    public static void resetServers() {
        ServersProcess.stop();
        StandInStore.clear();
    }

    @Before
    public void emptyStore() {
        // Without this, a purchase queued but not consumed by an earlier test would complete the
        // next flow here.
        StandInStore.clear();
    }

    /**
     * Signs in, asserts that the login gave an intent and opens the main screen. It then idles 2.5
     * s so the start-up requests and any pop-ups, offers or gift questions have appeared before
     * the test looks for them.
     */
    private static MainActivity mainScreen(String user, String password) {
        Intent main = App.logIn(user, password);
        assertNotNull(main);
        MainActivity activity = App.open(MainActivity.class, main);
        App.idle(2500);
        return activity;
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Builds a purchased, unacknowledged order (purchaseState 0) for the given product. The
     * purchase token is derived from the order id, so GPA.1000-0001 gives token-GPA.1000-0001, and
     * the refusal hint later names that same order id.
     */
    private static Purchase paid(String product, String orderId) throws Exception {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"co.uk.rennelia.gaydar\",\"productId\":\""
                + product + "\",\"purchaseTime\":1765000000000,\"purchaseState\":0,\"purchaseToken\":\"token-" + orderId
                + "\",\"acknowledged\":false}", "stand-in-signature");
    }

    @Test
    public void packagesAreShownAndAPaidSubscriptionIsStillRefusedByTheServer() throws Exception {
        assertNotNull(App.logIn("SohoSam", "soho-pass-1"));
        MembershipPaymentActivity payment = App.open(MembershipPaymentActivity.class, new Intent());
        App.idle(2000);
        assertTrue(App.texts(payment).contains("£14.99"));

        // The user pays in Play's sheet (set through the stand-in's hook); the receipt goes to the server.
        StandInStore.completeNextFlowWith(BillingClient.ProductType.SUBS, paid("membership_1_month", "GPA.1000-0001"));
        ViewGroup table = payment.findViewById(R.id.purchase_table);
        // Clicks the table's last row to start a purchase flow.
        table.getChildAt(table.getChildCount() - 1).performClick();
        App.idle(2000);

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // The refusal dialog names the order id formatted into purchase_failed_hint, which ties
        // the refusal to this very receipt.
        assertEquals(payment.getString(R.string.purchase_failed_hint, "GPA.1000-0001"), dialogText(refused, android.R.id.message));
        // Neither membership nor an active subscription may be granted after the refusal.
        assertFalse(GaydarApp.getSearchApi().getMembershipInfo().blockingFirst().isMember());
        assertFalse(GaydarApp.getSearchApi().getMembershipInfo().blockingFirst().isActiveSubscriber());
    }

    @Test
    public void theSubscriptionAdReadsTheSubscriptionsNotTheMicroPaymentSkus() {
        mainScreen("SohoSam", "soho-pass-1");
        App.open(MembershipPaymentActivity.class, new Intent());
        App.idle(2000);
        // AdType 1 is opened after the payment screen has loaded, and its tap must still lead to
        // the membership payment screen.
        InternalAdActivity ad = App.open(InternalAdActivity.class, new Intent().putExtra("AdType", 1));
        App.tap(ad, R.id.iv_internal_ad);
        assertEquals(MembershipPaymentActivity.class.getName(), App.nextStarted(ad, 500).getComponent().getClassName());
    }

    @Test
    public void theStatusScreenShowsAFreeMember() {
        assertNotNull(App.logIn("MarylebonePat", "pat-pass-2"));
        MembershipStatusActivity status = App.open(MembershipStatusActivity.class, new Intent());
        App.idle(1500);
        assertEquals(status.getString(R.string.member), ((TextView) status.findViewById(R.id.status_title)).getText().toString());
    }

    @Test
    public void thePopUpOfferIsShownOnceAndItsPaidPurchaseIsRefused() throws Exception {
        MainActivity main = mainScreen("CamdenAlex", "alex-pass-3");
        // The offer is looked up by the fragment tag it is shown under; it is absent if no pop-up
        // appeared during mainScreen's wait.
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MicroPaymentDialog");
        assertNotNull(offer);
        Dialog dialog = offer.getDialog();
        assertEquals("Unlock private photos", dialogText(dialog, R.id.tv_micro_payment_title));
        assertEquals(main.getString(R.string.micro_price_just, "£2.99"), dialogText(dialog, R.id.tv_micro_payment_price));
        // The server was told the pop-up was shown, so it now offers the next product instead.
        assertFalse("Unlock private photos".equals(GaydarApp.getSearchApi().getPopUpInfo("").blockingFirst().getTopText()));

        StandInStore.completeNextFlowWith(BillingClient.ProductType.INAPP, paid("unlock_private_photos_5", "GPA.1000-0002"));
        dialog.findViewById(R.id.btn_micro_try_now).performClick();
        App.idle(2000);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.micro_purchase_failed_hint, "GPA.1000-0002"), dialogText(refused, android.R.id.message));
        // No micro-purchase may be active on the server after the refusal.
        assertTrue(GaydarApp.getSearchApi().getActiveMicroPayments().blockingFirst().getActiveMicropurchases().isEmpty());
    }

    @Test
    public void noMicroPaymentIsActive() {
        MainActivity main = mainScreen("ShoreditchJo", "jo-pass-4");
        MicroPaymentStatusActivity status = App.open(MicroPaymentStatusActivity.class, new Intent());
        App.idle(1000);
        // Every micro-payment row on the status screen must be hidden for an account with no
        // active micro-payment.
        for (int id : new int[] {R.id.rl_micro_favs, R.id.rl_micro_grid, R.id.rl_micro_hidden, R.id.rl_micro_read, R.id.rl_micro_views})
            assertFalse(status.findViewById(id).isShown());
    }

    @Test
    public void theGiftIsOfferedUntilItsScreenAsksTheActivation() {
        MainActivity main = mainScreen("VauxhallLee", "lee-pass-5");
        Dialog question = null;
        // Scans every dialog shown so far for one still showing with a gift title; if several
        // match, the last one shown wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.tv_gift_title) != null) question = d;
        assertNotNull("no gift question", question);
        question.findViewById(R.id.btn_yes_please).performClick();

        Intent gift = App.nextStarted(main, 1_000);
        // The main screen may start other activities first, so up to five more started intents are
        // read, one second each, until one targets MireZaActivity. The null check comes first, so
        // an empty read just tries again.
        for (int i = 0; i < 5 && (gift == null || !MireZaActivity.class.getName().equals(gift.getComponent().getClassName())); i++)
            gift = App.nextStarted(main, 1_000);
        assertNotNull("the gift screen was not opened", gift);
        // The gift screen receives the video path as an extra.
        assertEquals("videos/gift-present.mp4", gift.getStringExtra("GIFT_PRESENT_VIDEO"));
        MireZaActivity screen = App.open(MireZaActivity.class, gift);
        App.idle(1500);
        // The gift screen must stay open after its start-up work.
        assertFalse(screen.isFinishing());

        // the screen asks for the activation once its video is ready (refused), and the gift is then taken
        assertFalse(GaydarApp.getSearchApi().getPromotionGift().blockingFirst().isGiftAvailable());
    }
}
