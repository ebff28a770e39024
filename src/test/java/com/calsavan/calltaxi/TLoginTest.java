/*
 * Tests login and registration by SMS code against the simulated platform, where Store.codes holds
 * the code the platform sent for each number, so tests read it back instead of receiving a
 * message. startToLogin relies on the map page opening the login page when no number is stored.
 * getCode fills the number and waits for the success toast before reading the code, so the code
 * exists when it is read. pass advances time so the 60-second resend countdown can be checked
 * without waiting.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brasania.xtxbtaxiapp.hl.R;
import com.calsavan.baselibs.tools.TTools;
import com.calsavan.calltaxi.fragment.TLoginFragment;
import com.calsavan.calltaxi.fragment.TMapFragmentOne;
import com.calsavan.calltaxi.fragment.TRegisterFragment;
import com.calsavan.calltaxi.model.http.server.THGetBaseData;
import com.calsavan.calltaxi.utils.TGlobalData;
import com.calsavan.calltaxi.utils.TPageCtrl;

import org.junit.Test;

import platform.Store;

public class TLoginTest extends TAppTestBase {

    private void type(int id, String s) {
        ((EditText) v(id)).setText(s);
    }

    /** Starts without a stored number: the map page opens the login page. */
    private void startToLogin() throws Exception {
        startApp(LAT, LON);
        waitTop(TLoginFragment.class);
    }

    /** Asks the platform for a code for sim on the page on top; answers the code it "sent". */
    private String getCode(String sim) throws Exception {
        type(R.id.edt_phoneNum, sim);
        click(R.id.tv_vcode);
        waitFor(() -> "请查收短信！".equals(lastToast()));
        return Store.codes.get(sim);
    }

    private void assertLoggedIn(String sim) {
        assertTrue(TGlobalData.isLogined);
        assertEquals(sim, TGlobalData.sim);
        assertEquals(sim, TTools.spGetInfo(TGlobalData.FLAG_SIM, ""));
        // The stored token must map back to the same number on the platform, so the saved session
        // belongs to this user.
        assertEquals(sim, Store.simOf(TTools.spGetInfo(TGlobalData.FLAG_TOKEN, "")));
    }

    @Test
    public void getCodeCountsDownThenLoginGoesOnWithNumber() throws Exception {
        String sim = "13911110001";
        startToLogin();
        String code = getCode(sim);
        // Once a code request succeeds, the link stays unclickable until the countdown ends.
        assertFalse(v(R.id.tv_vcode).isClickable());
        pass(1000);
        // One second in, 59 seconds are left, so the countdown starts at 60; another 60 s ends it
        // and restores the label and the click.
        assertEquals("剩59秒", text(R.id.tv_vcode));
        pass(60000);
        assertEquals("获取验证码", text(R.id.tv_vcode));
        assertTrue(v(R.id.tv_vcode).isClickable());

        // The reference to the old base data is kept so the wait can tell a fresh fetch after
        // login from the one made at start.
        THGetBaseData oldBase = TGlobalData.baseData;
        type(R.id.edt_vcode, code);
        click(R.id.btn_login);
        // 登录后重新取基本信息,地图页用已存号码查当前订单,不再打开登录页
        waitFor(() -> top() instanceof TMapFragmentOne && TGlobalData.baseData != oldBase);
        assertLoggedIn(sim);
        // The platform's unique code for this number is saved to preferences at login.
        assertEquals(Store.uniqueCodes.get(sim), TTools.spGetInfo(TGlobalData.UNIQUE_CODE, ""));
        // After login the net-car tab keeps the map page in front, so the login page is not opened
        // again.
        click(R.id.btn_net_about_car);
        pass(1000);
        assertTrue(top() instanceof TMapFragmentOne);

        // 再次打开登录页时号码已填好
        TPageCtrl.addFragment(new TLoginFragment());
        waitTop(TLoginFragment.class);
        assertEquals(sim, text(R.id.edt_phoneNum));
    }

    @Test
    public void wrongCodeGetsPlatformMessageAndPageStays() throws Exception {
        String sim = "13911110002";
        startToLogin();
        String code = getCode(sim);
        // Any six digits that differ from the real code will do; the conditional keeps the test
        // from sending the correct code by chance.
        type(R.id.edt_vcode, code.equals("000000") ? "111111" : "000000");
        click(R.id.btn_login);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertTrue(top() instanceof TLoginFragment);
        // The login button is enabled again after the failure, so the user can retry.
        assertTrue(v(R.id.btn_login).isEnabled());
        assertFalse(TGlobalData.isLogined);
    }

    @Test
    public void mistakesSendNothing() throws Exception {
        startToLogin();
        // A number starting with 12 is rejected locally; no code is stored for it, which shows
        // that no request was sent.
        type(R.id.edt_phoneNum, "12911110003");
        click(R.id.tv_vcode);
        pass(100);
        assertEquals("手机号码不正确！", lastToast());
        assertTrue(v(R.id.tv_vcode).isClickable());
        assertNull(Store.codes.get("12911110003"));

        type(R.id.edt_phoneNum, "13911110003");
        // An empty code is caught before anything is sent.
        click(R.id.btn_login);
        pass(100);
        assertEquals("短信验证码不能为空", lastToast());
        assertTrue(v(R.id.btn_login).isEnabled());
    }

    @Test
    public void registerAfterFailedCodeRequest() throws Exception {
        String sim = "13911110004";
        startToLogin();
        String code = getCode(sim);
        click(R.id.tv_reg);
        waitTop(TRegisterFragment.class);

        // 平台一分钟内只发一次:失败的回复立即恢复获取链接
        type(R.id.edt_phoneNum, sim);
        // The link is disabled at once on click, before the platform replies.
        v(R.id.tv_vcode).performClick();
        assertFalse(v(R.id.tv_vcode).isClickable());
        waitFor(() -> "获取短信验证码失败！".equals(lastToast()));
        // A failed reply restores the link and label straight away, without running the countdown.
        assertTrue(v(R.id.tv_vcode).isClickable());
        assertEquals("获取验证码", text(R.id.tv_vcode));

        // The code obtained on the login page is still accepted by registration.
        type(R.id.edt_vcode, code);
        click(R.id.btn_reg);
        pass(100);
        // A missing name blocks registration locally and leaves the button enabled.
        assertEquals("姓名不能为空", lastToast());
        assertTrue(v(R.id.btn_reg).isEnabled());

        type(R.id.edt_name, "张三");
        click(R.id.btn_reg);
        waitFor(() -> top() instanceof TMapFragmentOne && TGlobalData.isLogined);
        assertLoggedIn(sim);
    }
}
