package com.solraria.whochildgrowth;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.solraria.whochildgrowth.session.Session;
import com.solraria.whochildgrowth.ui.MainActivity;
import com.solraria.whochildgrowth.ui.children.ChildrenFragment;
import com.solraria.whochildgrowth.ui.graphs.GraphActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * Drives the app's screens as a user does: the launcher, the activities it starts and their dialogs.
 */
public final class Screens {
    private Screens() {
    }

    private static ActivityController<MainActivity> main;

    /** Starts the launcher activity in touch mode, as a finger uses it. */
    public static MainActivity main() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Brings the launcher activity back to the front, as after another activity finished. */
    public static void backToMain() {
        main.pause().stop().restart().resume();
        idle();
    }

    /** Runs what the main thread has been handed. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on, as the delayed work waits for it. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Stores the signed-in user's tokens where the app keeps them, and loads them into the session. */
    public static void signIn(String accessToken, String refreshToken) {
        RuntimeEnvironment.getApplication().getSharedPreferences("whochildgrowth", Context.MODE_PRIVATE).edit()
                .putString("accessTokenKey", accessToken).putString("refreshTokenKey", refreshToken).commit();
        Session.getInstance().load(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks a date in the date dialog that is showing. */
    public static void pickDate(Calendar date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static Calendar daysAgo(int years, int months, int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -years);
        date.add(Calendar.MONTH, -months);
        date.add(Calendar.DAY_OF_MONTH, -days);
        return date;
    }

    /** Shows a page of the graph and waits for its chart's data to load. */
    public static LineData chart(GraphActivity graph, int page) throws InterruptedException {
        ViewPager pager = graph.findViewById(R.id.graph_pager);
        pager.setCurrentItem(page, false);
        idle();
        Fragment fragment = graph.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.graph_pager + ":" + page);
        LineChart chart = fragment.getView().findViewById(R.id.growth_chart);
        for (int i = 0; i < 200 && chart.getData() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertNotNull("chart not loaded", chart.getData());
        return chart.getData();
    }

    public static ListView childList(Activity main) {
        return main.findViewById(R.id.child_list_view);
    }

    public static View childRow(Activity main, int position) {
        ListView list = childList(main);
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long-presses a child and picks an item of the action mode that opens. */
    public static void childAction(MainActivity main, int position, int itemId) throws Exception {
        ListView list = childList(main);
        list.getOnItemLongClickListener().onItemLongClick(list, childRow(main, position), position, position);
        Fragment children = main.getSupportFragmentManager().findFragmentByTag(ChildrenFragment.TAG);
        Field field = ChildrenFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(children)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }
}
