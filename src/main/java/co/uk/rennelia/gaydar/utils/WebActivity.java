/*
 * Screen that loads one web page into a WebView. The ARG_ACTION extra picks the terms, privacy or
 * photo-guidelines URL from ContextData. Any other action falls back to the URL in the intent's
 * data. The view stays hidden until its first page finishes loading. A nested WebViewClient sends
 * mailto links to an email app and market links to the store, and leaves all other links to the
 * WebView.
 */
package co.uk.rennelia.gaydar.utils;

import logging.AppLog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.WebViewBinding;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.appdata.ContextData;

/**
 * WebView showing the terms, the privacy policy, the photo guidelines or the URL passed in the intent.
 */
public class WebActivity extends AppCompatActivity {
    /**
     * Raw ARG_ACTION extra; it stays null when the extra is absent, which selects AV.
     */
    private String action;
    private WebSite site;
    private WebViewBinding binding;
    /**
     * Comes from the intent data for AV, or from ContextData in the switch for the other sites.
     */
    private String url;
    /**
     * Set on the first finished page so the WebView is shown only once.
     */
    private boolean pageLoaded;

    public void closeTerms(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The secure flag is applied both before and after the content view is set.
        Utils.setSecureWindow(getWindow());

        binding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Utils.setSecureWindow(getWindow());

        // getting intent params
        final Intent intent = getIntent();

        if (intent.getStringExtra("ARG_ACTION") != null)
            action = intent.getStringExtra("ARG_ACTION");

        AppLog.debug("onCreate.action: %s", action);

        if (WebSite.PHOTO_GUIDLINES.name().equals(action))
            site = WebSite.PHOTO_GUIDLINES;
        else if (WebSite.TC.name().equals(action))
            site = WebSite.TC;
        else if (WebSite.PRIVACY.name().equals(action))
            site = WebSite.PRIVACY;
        else {
            // Any unknown or missing action lands here, and the intent's data URI, if any, becomes
            // the page to load.
            site = WebSite.AV;
            final Uri data = intent.getData();
            if (data != null) url = data.toString();
        }

        binding.webView.setWebViewClient(new TermsWebViewClient());
        // Kept hidden until onPageFinished, so the user does not see a half-loaded page.
        binding.webView.setVisibility(View.GONE);

        binding.closeTermsButton.setOnClickListener(this::closeTerms);

        switch (site) {
            case TC: {
                binding.closeTermsButton.setText(getString(R.string.action_close));
                binding.closeTermsButton.setAllCaps(false);
                url = ContextData.getTermsUrl();
                break;
            }
            case PRIVACY: {
                binding.closeTermsButton.setText(getString(R.string.button_ok));
                binding.closeTermsButton.setAllCaps(false);
                url = ContextData.getPrivacyUrl();
                break;
            }
            case PHOTO_GUIDLINES: {
                binding.closeTermsButton.setText(getString(R.string.button_ok));
                binding.closeTermsButton.setAllCaps(false);
                url = ContextData.getPhotoGuidelinesUrl();
                break;
            }
            // AV keeps the button text from the layout and the url taken from the intent data.
            case AV:
                break;
        }

        binding.webView.loadUrl(url);
    }

    public enum WebSite {
        TC,
        PRIVACY,
        PHOTO_GUIDLINES,
        AV
    }

    private class TermsWebViewClient extends WebViewClient {

        /**
         * Builds an ACTION_SEND intent whose message/rfc822 type asks for email-capable apps.
         */
        private Intent createEmailIntent(Context context, String mailTo, String subject, String body, String cc) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo});
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_CC, cc);
            emailIntent.setType("message/rfc822");
            return emailIntent;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading the link itself. If no email app
            // exists, the tap does nothing.
            if (url.startsWith("mailto:")) {
                try {
                    final MailTo mt = MailTo.parse(url);
                    Intent emailIntent = createEmailIntent(WebActivity.this, mt.getTo(),
                            mt.getSubject(), mt.getBody(), mt.getCc());
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException ex) {
                    // Do nothing
                }
                return true;
            }

            if (url.startsWith("market:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    finish();
                } catch (ActivityNotFoundException e) {
                    view.loadUrl(url.replace("market://", "https://play.google.com/store/apps/"));
                }
                return true;
            }

            // False lets the WebView load every other URL in place.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Later page loads, such as followed links, do not change visibility again.
            if (!pageLoaded) {
                pageLoaded = true;
                binding.webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // loading errors are ignored
        }
    }
}
