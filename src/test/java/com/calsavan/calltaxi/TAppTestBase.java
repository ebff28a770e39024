/*
 * Base for app tests under Robolectric. startApp and startLoggedIn reset singletons left over from
 * a previous start, build CallTaxiActivity and wait for base data from the platform. Everything
 * the app delivers to its receivers is also copied into got. Helpers act on the page at the top of
 * TPageCtrl and run the main looper after each action. closeApp tears down the activity and
 * detaches the receiver.
 */
package com.calsavan.calltaxi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.baselibs.widgets.TBaseFragment;
import com.calsavan.calltaxi.logic.TDataRecvManager;
import com.calsavan.calltaxi.logic.TIRecvData;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import platform.Drivers;
import platform.Store;
import platform.TaxiPlatform;

/** Starts the platform replacement and the app as its users do, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class TAppTestBase {
    /**
     * Default order position used by grabbed.
     */
    protected static final double LAT = 32.0500, LON = 118.7800; // 南京鼓楼
    protected ActivityController<CallTaxiActivity> controller;
    protected CallTaxiActivity act;
    /** What the app handed its views (TDataRecvManager) since it started. */
    protected final List<Object> got = new CopyOnWriteArrayList<>();
    /**
     * Kept as one instance so closeApp removes the same receiver that was added; the copy-on-write
     * list lets the test read got while other threads append to it.
     */
    private final TIRecvData recver = got::add;

    /** Starts the app at a location fix, as a fresh process, and waits for the base data. */
    protected CallTaxiActivity startApp(double lat, double lon) throws Exception {
        TaxiPlatform.start();
        // Set before the activity is built, so the location fix is in place from the start.
        System.setProperty("amap.fix", lat + "," + lon);
        // a new process: the singletons that hold the last activity or its looper tasks start anew
        // (on the first start they are not made yet)
        for (String[] f : TGlobalData.activity == null ? new String[0][] : new String[][] {{"com.calsavan.calltaxi.utils.TMapUtil", "ins"},
                {"com.calsavan.baselibs.widgets.TDaojishiDialog", "daojishiDialog"},
                {"com.calsavan.calltaxi.view.tools.GetEstimatedMoney", "estimatedMoney"}}) {
            // Renaming any of these three static fields makes this lookup throw, which fails every
            // test that restarts the app.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Cleared so the wait below sees base data from this start, not from the last one.
        TGlobalData.baseData = null;
        got.clear();
        // Added before the activity is built, so nothing delivered during startup is missed.
        TDataRecvManager.getInstance().addRecver(recver);
        // setup drives create, start and resume and makes the activity visible.
        controller = Robolectric.buildActivity(CallTaxiActivity.class).setup();
        act = controller.get();
        // Also waits until the app's UDP address is the platform host, so later steps talk to
        // TaxiPlatform.
        waitFor(() -> TGlobalData.baseData != null && TGlobalData.udpIp.equals(TaxiPlatform.HOST));
        return act;
    }

    /** Starts the app with a number and a token that the platform issued for it. */
    protected CallTaxiActivity startLoggedIn(String sim, double lat, double lon) throws Exception {
        TaxiPlatform.start();
        // commit writes synchronously, so the number and token are stored before startApp builds
        // the activity that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("calltaxi", Context.MODE_PRIVATE).edit()
                .putString(TGlobalData.FLAG_SIM, sim).putString(TGlobalData.FLAG_TOKEN, Store.login(sim)).commit();
        return startApp(lat, lon);
    }

    /** An order of sim at (LAT, LON) that the nearest free car of its kind took. */
    protected Store.Order grabbed(String sim, int calltype) throws Exception {
        TaxiPlatform.start();
        // The order is made directly in the store, not through the app, and is placed at LAT, LON
        // before a driver grabs it.
        Store.Order o = Store.newOrder(sim, calltype);
        o.lat = LAT;
        o.lon = LON;
        Drivers.grab(o.id);
        return o;
    }

    /** Runs the main looper until cond holds (real threads answer meanwhile); fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Idles before each check so tasks posted by real threads get to run; it gives up after
        // 502 checks with 20 ms sleeps between them, about 10 s.
        for (int i = 0; ; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (i > 500) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until a page of class c is on top with its view. */
    protected void waitTop(Class<?> c) throws InterruptedException {
        // The view is required too, because v and click read the page's view.
        waitFor(() -> c.isInstance(top()) && top().getView() != null);
    }

    protected boolean received(Class<?> c) {
        return got.stream().anyMatch(c::isInstance);
    }

    protected void idle() {
        // Runs only the tasks already due; unlike pass, it does not move the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's (fake) clock run on by ms. */
    protected void pass(long ms) {
        // Delayed tasks that come due within ms run in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected TBaseFragment top() {
        return TPageCtrl.getLastFragment();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T v(int id) {
        // Looks only in the top page; a missing id gives null, and a wrong T fails at the caller's
        // assignment.
        return (T) top().getView().findViewById(id);
    }

    protected String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected String text(int id) {
        return text(v(id));
    }

    /** Taps a view of the page on top and runs what the tap posted. */
    protected void click(int id) {
        // performClick runs the listener at once, and idle then runs whatever it posted.
        v(id).performClick();
        idle();
    }

    /** Opens an entry of the right menu from the map page. */
    protected void menu(int item) {
        // The item id must belong to the top page's views, since click searches only there.
        click(R.id.ibtImt_rightMenu);
        click(item);
    }

    /** Opens row i of the trips list on top, once the platform's trips are there. */
    protected void openTrip(int i) throws InterruptedException {
        ListView lv = v(R.id.lvXc_list);
        // Waits until the adapter holds the platform's trips before tapping row i.
        waitFor(() -> lv.getAdapter().getCount() > i);
        // A null view, with position and id both i, is passed to the list's item click listener.
        lv.performItemClick(null, i, i);
        idle();
    }

    protected void back() {
        // Only the key-down event is sent, straight to the activity's onKeyDown.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void closeApp() {
        // Detached first, so a later test's app does not feed this test's list.
        TDataRecvManager.getInstance().removeRecver(recver);
        if (controller != null) {
            // controller is null when a test never started the app; otherwise the activity goes
            // through pause, stop and destroy, and idle then flushes what teardown posted.
            controller.pause().stop().destroy();
            idle();
        }
    }
}
