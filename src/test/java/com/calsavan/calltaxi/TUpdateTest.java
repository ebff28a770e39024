/*
 * Tests of the app update check, the crash handler of a test build and the TestFunc helpers.
 * offer() sets the version that the platform advertises. The app asks only for a newer
 * versionCode; on 更新 it downloads the package and starts the installer with an ACTION_VIEW intent.
 * Removing updVersionCode makes both the check and the download fail. inDialog() searches the
 * latest showing dialog's views depth-first for a TextView with exactly the given text.
 */
package com.calsavan.calltaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavan.baselibs.tools.crash.CrashApplication;
import com.calsavan.baselibs.tools.crash.CrashHandler;
import com.calsavan.calltaxi.fragment.TPayFragment;
import com.calsavan.calltaxi.logic.TAppUpdate;
import com.calsavan.calltaxi.model.http.server.THGetUpdRes;
import com.calsavan.calltaxi.utils.TGlobalData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import platform.TaxiPlatform;

public class TUpdateTest extends TAppTestBase {

    private void offer(String code, String name) throws Exception {
        TaxiPlatform.start();
        TaxiPlatform.conf.setProperty("updVersionCode", code);
        TaxiPlatform.conf.setProperty("updVersionName", name);
    }

    /** The view of the latest dialog that shows text s (null when none). */
    private View inDialog(String s) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so after 取消 the lookups give null.
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), s);
    }

    private View find(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The ViewGroup check is part of the loop condition, so a plain View ends the recursion
        // with no children to visit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), s);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void newerVersionAsksDownloadsAndAsksInstall() throws Exception {
        // Offering 23 brings the dialog, while sameVersionAsksNothingFailedAnswerSaysSo offers 22
        // and gets none.
        offer("23", "1.23");
        startApp(LAT, LON);
        waitFor(() -> inDialog("发现新版本1.23") != null);
        // Cancel closes the dialog and starts nothing.
        inDialog("取消").performClick();
        pass(100);
        assertNull(inDialog("更新"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A check by hand brings the dialog back.
        TAppUpdate.getInstance().getAppVersion();
        waitFor(() -> inDialog("更新") != null);
        // 下载失败：不说下载完毕，不请求安装
        TaxiPlatform.conf.remove("updVersionCode");
        // updVersionCode is removed between the answer and the click, so the download fails with a
        // toast and no install intent.
        inDialog("更新").performClick();
        waitFor(() -> "安装包下载失败".equals(lastToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        offer("23", "1.23");
        TAppUpdate.getInstance().getAppVersion();
        waitFor(() -> inDialog("更新") != null);
        inDialog("更新").performClick();
        Intent[] in = new Intent[1];
        waitFor(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, in[0].getAction());
        assertEquals("application/vnd.android.package-archive", in[0].getType());
        assertTrue((in[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The file lies under SD_UPD_PATH, and its version.properties says versionCode=23, so the
        // installer gets the offered package.
        File apk = new File(in[0].getData().getPath());
        assertTrue(apk.getPath().startsWith(new File(TGlobalData.SD_UPD_PATH).getPath()));
        try (ZipFile zip = new ZipFile(apk)) {
            String v = new String(zip.getInputStream(zip.getEntry("version.properties")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(v.contains("versionCode=23"));
        }
    }

    @Test
    public void sameVersionAsksNothingFailedAnswerSaysSo() throws Exception {
        offer("22", "1.22");
        startApp(LAT, LON);
        // The test waits for the update answer itself and then lets posted work run, so a missing
        // dialog means none was shown, not a late one.
        waitFor(() -> received(THGetUpdRes.class));
        pass(100);
        assertNull(inDialog("更新"));

        TaxiPlatform.conf.remove("updVersionCode");
        TAppUpdate.getInstance().getAppVersion();
        // The failure toast puts the platform's reason after "获取更新失败 : ".
        waitFor(() -> "获取更新失败 : 暂无更新包".equals(lastToast()));
        assertNull(inDialog("更新"));
    }

    @Test
    public void testBuildWritesCrashLogThenPassesOn() throws Exception {
        List<Throwable> passed = new ArrayList<>();
        // A collecting handler takes the default's place, so the test can see that CrashHandler
        // passes the crash on; the old handler comes back in finally.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            // With isTestPro set, onCreate must install CrashHandler as the default handler.
            TGlobalData.isTestPro = true;
            ((CrashApplication) RuntimeEnvironment.getApplication()).onCreate();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
            startApp(LAT, LON);
            Thread t = new Thread(() -> {
                throw new IllegalStateException("崩溃测试");
            }, "crashThread");
            t.start();
            t.join();
            assertEquals("崩溃测试", passed.get(0).getMessage());
            // Exactly one crash file under CONF_PATH must hold the thread name and the exception
            // line.
            File[] logs = new File(TGlobalData.CONF_PATH).listFiles((d, n) -> n.startsWith("crash"));
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("thread : crashThread"));
            assertTrue(log.contains("java.lang.IllegalStateException: 崩溃测试"));
        } finally {
            TGlobalData.isTestPro = false;
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void testFuncHelpers() throws Exception {
        startApp(LAT, LON);
        // testJson logs objects written to JSON and read back; the SonSon's JSON also carries
        // grade.
        TestFunc.testJson();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            logs.add(l.msg);
        }
        assertTrue(logs.contains("bakSon Son [id=55, name=sonPanda, age=10, toy=toy]"));
        assertTrue(logs.contains("bakDaughter Daughter [id=54, name=dauPanda, age=9, bag=LV]"));
        assertTrue(logs.contains("sonSon json {\"grade\":0,\"toy\":\"sonSontoy\",\"id\":56,\"name\":\"sonSonPanda\",\"age\":11}"));
        // 按Son读回,只留下Son的字段
        assertTrue(logs.contains("bakSonSon Son [id=56, name=sonSonPanda, age=11, toy=sonSontoy]"));

        // udpIp is blanked so that its becoming TaxiPlatform.HOST proves testHttpReq's request
        // reached the platform and set it.
        TGlobalData.udpIp = "";
        TestFunc.testHttpReq();
        waitFor(() -> TaxiPlatform.HOST.equals(TGlobalData.udpIp));

        // testZfb ends on the pay page.
        TestFunc.testZfb();
        waitTop(TPayFragment.class);
    }
}
