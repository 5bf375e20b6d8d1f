/*
 * Robolectric tests of the support screens against the local servers, without signing in. The
 * hub's rows open the help link, the ticket form and the store rating. The ticket form either
 * posts to the help desk or refuses incomplete input. The terms and photo-guideline rows show
 * pages the server really serves. tapAndFollow turns a tap into the intent it started, and get
 * fetches a page over HTTP, so its content can be checked outside the shadowed WebView.
 */
package co.uk.rennelia.gaydar.support_ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.register.RegisterActivity;
import co.uk.rennelia.gaydar.support.App;
import co.uk.rennelia.gaydar.support.Screens;
import co.uk.rennelia.gaydar.support.ServersProcess;
import co.uk.rennelia.gaydar.support.SupportActivity;
import co.uk.rennelia.gaydar.utils.WebActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The support hub, the help-desk ticket and the server's web pages. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @org.junit.Rule
    public final Screens screens = new Screens();

    @BeforeClass
    public static void servers() throws Exception {
        ServersProcess.start();
    }

    /**
     * Waits up to one second for a started activity and fails with "nothing opened" when there is
     * none.
     */
    private static Intent tapAndFollow(android.app.Activity screen, int id) {
        App.tap(screen, id);
        Intent next = App.nextStarted(screen, 1_000);
        assertNotNull("nothing opened", next);
        return next;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read; the body is decoded as
        // UTF-8 whatever charset the reply names.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void hubOpensHelpContactAndRating() {
        SupportActivity hub = App.open(SupportActivity.class, new Intent());
        Intent faq = tapAndFollow(hub, R.id.rl_support_faq);
        // The help row opens its address with ACTION_VIEW, that is, outside the app rather than in
        // one of its screens.
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://help.exampleapp.example", faq.getDataString());
        assertEquals(TicketActivity.class.getName(), tapAndFollow(hub, R.id.rl_support_contact).getComponent().getClassName());

        // Rating the app as great opens a dialog; its positive button leads to the app's store
        // page through a market: URI carrying the package name, after which the rating label shows
        // the thank-you text.
        App.tap(hub, R.id.iv_rate_great);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = App.nextStarted(hub, 1_000);
        assertEquals("market://details?id=co.uk.rennelia.gaydar", store.getDataString());
        assertEquals(hub.getString(R.string.rating_thank_feedback), ((TextView) hub.findViewById(R.id.tv_rate_app)).getText().toString());
    }

    @Test
    public void ticketReachesTheHelpDesk() {
        // what the app's HTTP log shows of the request: the ticket goes without a help-desk account
        List<String> sent = new ArrayList<>();
        // Collects the message of each record logged to the OkHttp client's logger; the checks
        // below need the request line and headers to appear there.
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { sent.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Added before the screen opens and removed after the send has had three seconds, so the
        // list holds the requests made in that window.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log);
        TicketActivity ticket = App.open(TicketActivity.class, new Intent());
        App.type(ticket, R.id.et_ticket_username, "SohoSam");
        App.type(ticket, R.id.et_ticket_email, "sam@soho.example");
        App.type(ticket, R.id.et_ticket_subject, "Photos");
        App.type(ticket, R.id.et_ticket_description, "My new photo has been waiting for approval for three days now.");
        App.tap(ticket, R.id.toolbarBtnSend);
        App.idle(3_000);
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log);
        // the help desk answers 201 only once it has stored the request
        assertEquals(ticket.getString(R.string.support_ticket_sent), ShadowToast.getTextOfLatestToast());
        // A line starting "--> POST" with the help-desk URL shows that the request went out; both
        // checks print every collected line when they fail.
        assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.startsWith("--> POST https://support.example/api/v2/requests")));
        assertFalse(sent.toString(), sent.stream().anyMatch(line -> line.startsWith("Authorization: Basic")));
    }

    @Test
    public void shortOrUnaddressedTicketIsNotSent() {
        TicketActivity ticket = App.open(TicketActivity.class, new Intent());
        App.type(ticket, R.id.et_ticket_username, "SohoSam");
        // Two faults at once: the address has no @ and the description is ten characters long;
        // neither lets the ticket go out.
        App.type(ticket, R.id.et_ticket_email, "not-an-address");
        App.type(ticket, R.id.et_ticket_subject, "Photos");
        App.type(ticket, R.id.et_ticket_description, "Too short.");
        App.tap(ticket, R.id.toolbarBtnSend);
        App.idle(1_500);
        // No toast at all, neither sent nor failed, shows that no request was made; Robolectric
        // clears toasts between tests.
        assertNull("an incomplete ticket was sent", ShadowToast.getTextOfLatestToast());
        assertEquals(ticket.getString(R.string.error_invalid_email), String.valueOf(((TextView) ticket.findViewById(R.id.et_ticket_email)).getError()));
        // The counter is formatted with 10, the length of "Too short.", and 50.
        assertEquals(ticket.getString(R.string.label_desc_counter, 10, 50), ((TextView) ticket.findViewById(R.id.tv_desc_counter)).getText().toString());
    }

    @Test
    public void termsAndPhotoGuidelinesShowTheServersPages() throws Exception {
        SupportActivity hub = App.open(SupportActivity.class, new Intent());
        WebActivity terms = App.open(WebActivity.class, tapAndFollow(hub, R.id.rl_support_terms));
        // Robolectric's WebView loads nothing, so the test reads from the shadow the URL the
        // screen asked for and fetches that URL itself.
        String url = Shadows.shadowOf((WebView) terms.findViewById(R.id.activity_webView)).getLastLoadedUrl();
        assertTrue(url, get(url).contains("Terms and conditions"));
        App.tap(terms, R.id.btn_close_terms);
        // The close button finishes the web screen.
        assertTrue(terms.isFinishing());

        RegisterActivity form = App.open(RegisterActivity.class, new Intent());
        // The photo-guidelines link sits on the registration form, which opens without signing in.
        WebActivity guidelines = App.open(WebActivity.class, tapAndFollow(form, R.id.tv_photo_guidlines));
        url = Shadows.shadowOf((WebView) guidelines.findViewById(R.id.activity_webView)).getLastLoadedUrl();
        assertTrue(url, get(url).contains("Photo guidelines"));
    }
}
