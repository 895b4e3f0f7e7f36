/*
 * Checks that the application class is installed and that the manifest's launch intent leads to
 * the agreement screen, whose action bar title reads "Terms and privacy" once the screen is built
 * and shown.
 */
package com.brinoto.jyou.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.LicenseServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's launcher activity, created and shown. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheAgreementScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JYouApplication);
        // The launch intent comes from the package manager, so the test follows the manifest's
        // launcher filter instead of naming the activity itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LicenseServiceActivity.class, launcher);
        // setup() runs create, start and resume with the same launch intent the system would pass.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals("Terms and privacy", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
