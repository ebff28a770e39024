package com.calsavan.calltaxi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calsavan.baselibs.widgets.TBaseFragment;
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
import java.util.function.BooleanSupplier;

import platform.Store;
import platform.TaxiPlatform;

/** Starts the platform replacement and the app as its users do, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class TAppTestBase {
    protected ActivityController<CallTaxiActivity> controller;
    protected CallTaxiActivity act;

    /** Starts the app at a location fix, as a fresh process, and waits for the base data. */
    protected CallTaxiActivity startApp(double lat, double lon) throws Exception {
        TaxiPlatform.start();
        System.setProperty("amap.fix", lat + "," + lon);
        // a new process: the singletons that hold the last activity or its looper tasks start anew
        // (on the first start they are not made yet)
        for (String[] f : TGlobalData.activity == null ? new String[0][] : new String[][] {{"com.calsavan.calltaxi.utils.TMapUtil", "ins"},
                {"com.calsavan.calltaxi.dialog.THudProgressDialog", "hudProgressDialog"},
                {"com.calsavan.baselibs.widgets.TDaojishiDialog", "daojishiDialog"},
                {"com.calsavan.calltaxi.view.tools.GetEstimatedMoney", "estimatedMoney"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        TGlobalData.baseData = null;
        controller = Robolectric.buildActivity(CallTaxiActivity.class).setup();
        act = controller.get();
        waitFor(() -> TGlobalData.baseData != null && TGlobalData.udpIp.equals(TaxiPlatform.HOST));
        return act;
    }

    /** Starts the app with a number and a token that the platform issued for it. */
    protected CallTaxiActivity startLoggedIn(String sim, double lat, double lon) throws Exception {
        TaxiPlatform.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("calltaxi", Context.MODE_PRIVATE).edit()
                .putString(TGlobalData.FLAG_SIM, sim).putString(TGlobalData.FLAG_TOKEN, Store.login(sim)).commit();
        return startApp(lat, lon);
    }

    /** Runs the main looper until cond holds (real threads answer meanwhile); fails after 10 s. */
    protected void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; ; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (i > 500) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app's (fake) clock run on by ms. */
    protected void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected TBaseFragment top() {
        return TPageCtrl.getLastFragment();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
