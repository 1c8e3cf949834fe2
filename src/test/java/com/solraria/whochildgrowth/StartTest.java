/*
 * Starts the launcher activity exactly as the launcher would, from the package's launch intent,
 * then prints and checks its first screen and the tables that are imported on first start. The
 * launcher class is resolved at run time rather than named. The activity is built through
 * Robolectric, its visible view tree is dumped to text, and Realm is then queried for the imported
 * weight-for-age rows.
 */
package com.solraria.whochildgrowth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solraria.whochildgrowth.growth.WeightForAge;
import com.solraria.whochildgrowth.zscore.Sex;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start job: the launcher activity as the launcher starts it, its first screen, and the tables
 * the first start imports. It prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsEmptyChildrenListAndImportsTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric loaded the app's own Application class rather than a default
        // one.
        assertTrue(context instanceof WhoChildGrowthApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its first screen is laid
        // out before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder("Title: " + activity.getTitle() + "\n");
        // Dumping from the content frame keeps the toolbar out, so the title appears only on the
        // line built above.
        dump(activity.findViewById(android.R.id.content), screen);
        System.out.print(screen);

        assertEquals("Children", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggest_empty_layout).getVisibility());
        // dump skips hidden views, so finding this text in it also shows that the text is visible.
        assertTrue(screen.toString().contains("No children yet"));

        try (Realm realm = Realm.getDefaultInstance()) {
            WeightForAge boyAtBirth = realm.where(WeightForAge.class)
                    .equalTo("sex", Sex.Boy.getCode()).equalTo("age", 0).findFirst();
            assertEquals(3.3464f, boyAtBirth.getM(), 0f);
            assertEquals(731, realm.where(WeightForAge.class).equalTo("sex", Sex.Boy.getCode()).findAll().size());
        }
    }

    /**
     * Depth-first walk that appends the text of each visible TextView with non-empty text, one per
     * line. A hidden group is skipped along with all of its children.
     */
    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
