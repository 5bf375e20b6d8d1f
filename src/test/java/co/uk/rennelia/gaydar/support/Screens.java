/*
 * As a JUnit rule, its after step runs even when a test fails, so App.closeAll is never skipped.
 * open only forwards to App.
 */
package co.uk.rennelia.gaydar.support;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;

/** Opens screens as App.open does and closes every screen the test opened after it, so no screen outlives its test. */
public class Screens extends ExternalResource {

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        return App.open(screen, intent);
    }

    @Override
    protected void after() {
        App.closeAll();
    }
}
