/*
 * Robolectric tests of MainfestUtil reading application meta-data from the manifest. Each test
 * edits the meta-data bundle on the ApplicationInfo that the shadow package manager stores. It
 * then checks what MainfestUtil reads back: string forms of values, a strict boolean, empty
 * results for missing keys, a null activity or a null bundle, and the tap_* keys.
 */
package org.cocos2dx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainfestUtilTest {
    /**
     * setup() runs the full create-to-resume lifecycle, so each test gets a fresh activity whose
     * onCreate has run.
     */
    private final Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    /** The app's ApplicationInfo as the package manager hands it out. */
    static ApplicationInfo app(Activity activity) {
        // Edits to the object returned here are what MainfestUtil later reads, which every test
        // below relies on.
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
    }

    @Test
    public void metaStringGivesStringFormOrEmpty() {
        app(activity).metaData.putInt("count", 5);
        // A non-string value comes back in its string form: the int 5 gives "5".
        assertEquals("5", MainfestUtil.getMetaString(activity, "count"));
        assertEquals("", MainfestUtil.getMetaString(activity, "channelid"));
        assertEquals("", MainfestUtil.getMetaString(activity, "absent"));
        assertEquals("", MainfestUtil.getMetaString(null, "count"));
        app(activity).metaData = null;
        assertEquals("", MainfestUtil.getMetaString(activity, "count"));
    }

    @Test
    public void metaBooleanIsTrueOnlyForTrue() {
        // The string "TRUE" counts as true while "1" does not, so a numeric truthy value is not
        // accepted.
        app(activity).metaData.putString("on", "TRUE");
        app(activity).metaData.putString("one", "1");
        assertTrue(MainfestUtil.getMetaBoolean(activity, "on"));
        assertFalse(MainfestUtil.getMetaBoolean(activity, "one"));
        assertFalse(MainfestUtil.getMetaBoolean(activity, "absent"));
        assertFalse(MainfestUtil.getMetaBoolean(null, "on"));
    }

    @Test
    public void tapConfigComesFromManifest() {
        app(activity).metaData.putString("tap_client_id", "id");
        app(activity).metaData.putString("tap_client_token", "token");
        app(activity).metaData.putString("tap_server_url", "https://tap.example");
        assertEquals("id", MainfestUtil.getTapClientID(activity));
        assertEquals("token", MainfestUtil.getTapClientToken(activity));
        assertEquals("https://tap.example", MainfestUtil.getTapServerURL(activity));
    }
}
