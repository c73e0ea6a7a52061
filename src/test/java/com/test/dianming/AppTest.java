/*
 * Robolectric tests for the start screen and parts of the main screen, driving real activities and
 * reading preferences through AppSharePreferenceMgr. The server-form tests use real loopback
 * sockets: a listening ServerSocket proves the success path, and a port that was just closed gives
 * a refused connect for the failure path. The connect runs on a background thread, so awaitStart
 * polls the main looper until an activity start or the expected toast appears.
 */
package com.test.dianming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.test.dianming.activity.GetServerActivity;
import com.test.dianming.activity.MainActivity;
import com.test.dianming.utils.AppSharePreferenceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** Start, the server screen, log out, history and Back. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static void put(String key, Object value) {
        AppSharePreferenceMgr.put(RuntimeEnvironment.getApplication(), key, value);
    }

    static Object get(String key, Object def) {
        return AppSharePreferenceMgr.get(RuntimeEnvironment.getApplication(), key, def);
    }

    /**
     * Binds port 0 to get a free port, then closes it, so a connect there is normally refused at
     * once.
     */
    static int closedPort() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            return closed.getLocalPort();
        }
    }

    private GetServerActivity fill(String ip, String port, String phone) {
        // setupActivity runs create, start and resume, so the layout and click listener exist
        // before the fields are filled.
        GetServerActivity activity = Robolectric.setupActivity(GetServerActivity.class);
        ((EditText) activity.findViewById(R.id.et_ip)).setText(ip);
        ((EditText) activity.findViewById(R.id.et_port)).setText(port);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        // performClick runs the listener synchronously; any connect then happens on its own
        // thread.
        activity.findViewById(R.id.bt_confirm).performClick();
        return activity;
    }

    private static Intent awaitStart(GetServerActivity activity, String toast) throws Exception {
        // Polls every 20 ms for up to 10 s. Idling the main looper runs the runOnUiThread posts
        // from the connect thread.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Returns the started intent, or null when the expected toast showed first. The
            // success test passes "", which no toast in GetServerActivity shows, so only a start
            // ends its wait.
            if (next != null || toast.equals(ShadowToast.getTextOfLatestToast())) {
                return next;
            }
        }
        throw new AssertionError("nothing happened");
    }

    @Test
    public void storedServerOpensMain() {
        // Any stored value takes the shortcut; the address is never contacted.
        put("SUCCESS_IP", "127.0.0.1");
        GetServerActivity activity = Robolectric.setupActivity(GetServerActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // finish was called from onCreate, so the start screen leaves the back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverFormStoresSettingsAndOpensMain() throws Exception {
        // A backlog of 1 on loopback is enough, because the connect completes without accept ever
        // being called.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            GetServerActivity activity = fill("127.0.0.1", "" + server.getLocalPort(), "13812345678");
            Intent next = awaitStart(activity, "");
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("127.0.0.1", get("SUCCESS_IP", ""));
            // Compared as an Integer, matching the int written for the port.
            assertEquals(server.getLocalPort(), get("DEFAULT_PORT", 0));
            assertEquals("13812345678", get("phoneNumber", ""));
        }
    }

    @Test
    public void emptyFieldOrSilentServerStays() throws Exception {
        // An empty port gives the synchronous toast, and no thread is started.
        fill("127.0.0.1", "", "13812345678");
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // The closed port makes the connect fail quickly.
        GetServerActivity activity = fill("127.0.0.1", "" + closedPort(), "13812345678");
        assertNull(awaitStart(activity, "服务器连接失败"));
        // Nothing is written on failure, so the next start still shows the form.
        assertFalse(AppSharePreferenceMgr.contains(activity, "SUCCESS_IP"));
    }

    @Test
    public void logoutClearsSettingsAndOpensServerScreen() {
        put("SUCCESS_IP", "127.0.0.1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Logout takes two steps: the click shows a snackbar, idling lets it appear, and its
        // action button confirms.
        activity.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // After confirming, the stored server is gone and the start screen is launched.
        assertFalse(AppSharePreferenceMgr.contains(activity, "SUCCESS_IP"));
        assertEquals(GetServerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyToastsAndIsHiddenForOrder7() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tv_history).performClick();
        assertEquals("稍后开放..", ShadowToast.getTextOfLatestToast());
        // Stored as a string. A fresh MainActivity is built afterwards, because the first one was
        // created before the value existed.
        put("DEFAULT_ORDER", "7");
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_history).getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only warns and keeps the activity; the second, sent right after, finishes
        // it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
