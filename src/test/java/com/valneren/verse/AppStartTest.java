/*
 * Starts the app's main activity and two page activities under Robolectric. It checks them against
 * the manifest that the package manager exposes.
 */
package com.valneren.verse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.jalvator.pages.medium.BeanActivity;
import com.jalvator.pages.small.ApricotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithItsEngine() {
        // Utils.getApp must return the very Application Robolectric created, so app start has
        // handed it to that library.
        assertSame(RuntimeEnvironment.getApplication(), Utils.getApp());
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        assertNotNull(activity.getFlutterEngine());
        // The launch intent comes from the package manager's view of the manifest, so this checks
        // that KinjMainActivity is the declared launch entry.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(KinjMainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void pageActivitiesLaunchFromTheManifest() throws Exception {
        for (Class<? extends Activity> page : new Class[] {ApricotActivity.class, BeanActivity.class}) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            // getActivityInfo throws for an undeclared component, so a non-null result confirms
            // that each page activity is declared.
            assertNotNull(activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0));
        }
    }
}
