/*
 * Tests of app start. With a number logged in, the map page puts the city of the device's location
 * in its title and counts the platform's cars near it. Without a number, the login page opens
 * first, and two back presses within 3 s on the map finish the activity and kill the process.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.calltaxi.fragment.TLoginFragment;
import com.calsavan.calltaxi.fragment.TMapFragmentOne;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import platform.Store;

public class TStartTest extends TAppTestBase {

    private String title() {
        return text(act.findViewById(R.id.tvImt_AppTitle));
    }

    /** The map page of a place: its city in the title and the platform's taxis near it. */
    private int assertMapAt(double lat, double lon, String city) throws Exception {
        startLoggedIn("13912345678", lat, lon);
        // The expected count is asked of the platform Store for the same point, so the test needs
        // no fixed number per city.
        int n = Store.near(lat, lon, 3000, 1).size();
        waitFor(() -> top() instanceof TMapFragmentOne && ("附近有" + n + "辆车").equals(text(R.id.tvEmptyCar)));
        assertEquals("77快车-" + city, title());
        return n;
    }

    @Test
    public void startShowsCityAndNearCarsOfEachPlace() throws Exception {
        int nanjing = assertMapAt(32.0415, 118.7784, "南京市");
        closeApp();
        // After a restart at Shanghai the near-car count must differ from Nanjing's, showing that
        // the count follows the new location.
        assertNotEquals(nanjing, assertMapAt(31.2304, 121.4737, "上海市"));
    }

    @Test
    public void withoutNumberLoginOpensAndBackTwiceLeaves() throws Exception {
        startApp(32.0415, 118.7784);
        waitTop(TLoginFragment.class);
        assertEquals("77快车-南京市", title());
        back();// 关闭登录页
        waitTop(TMapFragmentOne.class);
        click(R.id.btn_daijia);// 无号码时选车型也打开登录页
        waitTop(TLoginFragment.class);
        back();
        waitTop(TMapFragmentOne.class);
        back();
        waitFor(() -> "再按一次退出".equals(lastToast()));
        Thread.sleep(3100);// 超过3秒,重新提示
        back();
        assertFalse(act.isFinishing());
        back();
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
