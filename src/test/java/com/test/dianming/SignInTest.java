/*
 * End-to-end Robolectric tests of sign-in on MainActivity. Each test seeds the server, port and
 * phone, feeds shadow Wi-Fi results and clicks the sign-in button. It then runs DetecterActivity
 * by hand, hands its result back and waits for the button text that reports the outcome. server
 * starts a one-shot loopback server that records the request frame and replies with a chosen
 * result byte, so the frame built by CabinetUtils can be checked byte by byte. Closed ports,
 * unresolvable names, an empty scan, a missing face, Wi-Fi off and location off reach the failure
 * branches.
 */
package com.test.dianming;

import static com.test.dianming.AppTest.closedPort;
import static com.test.dianming.AppTest.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.test.dianming.activity.MainActivity;
import com.test.dianming.model.MacInfo;
import com.test.dianming.utils.CommonUtils;
import com.test.dianming.utils.ListSortUtil;
import com.test.face.DetecterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Sign in: Wi-Fi, location, the face check, the scan, the frame and the server's reply. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Written by the server thread and read by the test thread, hence volatile.
     */
    private volatile byte[] received;

    /** A server on 127.0.0.1 for one sign-in: it keeps the frame and replies with the result. */
    private int server(final byte result) throws Exception {
        // Port 0 picks a free port. The socket is bound before the port is returned, so the app
        // can connect at once, and it closes together with the accepted socket after one exchange.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The first four bytes hold the header and the big-endian length; length bytes 0
                // and 32 give a 32-byte frame, and the rest is read up to that length.
                byte[] frame = new byte[4];
                in.readFully(frame);
                // & 0xff turns each signed byte into 0 to 255 before shifting.
                frame = Arrays.copyOf(frame, ((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
                in.readFully(frame, 4, frame.length - 4);
                received = frame;
                // The reply is seven bytes: header, length 7, the request's command echoed from
                // frame[4], the result byte and a final zero.
                socket.getOutputStream().write(new byte[]{(byte) 0xAA, 0x55, 0, 7, frame[4], result, 0});
            } catch (Exception e) {
                // Errors are only printed, so the test then times out waiting for its button text.
                e.printStackTrace();
            }
        }).start();
        return server.getLocalPort();
    }

    private MainActivity main(String host, int port) {
        // Seeds what GetServerActivity would have stored, with DEFAULT_PORT as an int.
        put("SUCCESS_IP", host);
        put("DEFAULT_PORT", port);
        put("phoneNumber", "13812345678");
        // Two of the three results share a BSSID, so the duplicate must be removed, and T2 has the
        // stronger level, -40.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Room-101-A", "aa:bb:cc:00:00:01", "", -70, 2412),
                ShadowScanResult.newInstance("T2", "aa:bb:cc:00:00:02", "", -40, 2412),
                ShadowScanResult.newInstance("Room-101-A", "aa:bb:cc:00:00:01", "", -70, 2412)));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The tests below expect this click to check Wi-Fi and location before starting the face
        // check, stopping early when either is off.
        activity.findViewById(R.id.bt_SignIn).performClick();
        return activity;
    }

    /** The face check screen that the sign-in started, its result handed back as the platform does. */
    private static void faceCheck(MainActivity main, boolean face) throws Exception {
        // Fails unless the sign-in started DetecterActivity for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetecterActivity.class.getName(), started.intent.getComponent().getClassName());
        // Registers a camera with id 1 in the shadow, so Camera.open on that id succeeds.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // setup runs create through resume with the started intent, so its extras reach getIntent.
        DetecterActivity detecter = Robolectric.buildActivity(DetecterActivity.class, started.intent).setup().get();
        if (face) {
            // Each registered surface callback is called by hand to start the preview and face
            // detection.
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) detecter.findViewById(R.id.sv_preview)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            // The private camera and that Camera's stored face listener are read by reflection, so
            // one detected face can be delivered directly.
            Field field = DetecterActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            Camera camera = (Camera) field.get(detecter);
            field = Camera.class.getDeclaredField("mFaceListener");
            field.setAccessible(true);
            ((Camera.FaceDetectionListener) field.get(camera)).onFaceDetection(new Camera.Face[]{new Camera.Face()}, camera);
        } else {
            // Back without a face finishes with no result extra, which the app must treat as a
            // failed check.
            detecter.onBackPressed();
        }
        assertTrue(detecter.isFinishing());
        // Passes the detecter's result code and intent to MainActivity with the original request
        // intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(detecter).getResultCode(), shadowOf(detecter).getResultIntent());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 50 ms for up to 40 s, idling the main looper so posts from background
        // threads run; the assertion fails the test once time is up.
        for (long end = System.currentTimeMillis() + 40000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void awaitButton(MainActivity main, String text) throws Exception {
        Button button = (Button) main.findViewById(R.id.bt_SignIn);
        // The button text reports each outcome, so waiting on it covers success and most failures.
        await(() -> button.getText().toString().equals(text));
    }

    @Test
    public void scannedNetworksAreListedStrongestFirstAndSignIn() throws Exception {
        MainActivity main = main("127.0.0.1", server((byte) 1));
        faceCheck(main, true);
        awaitButton(main, "签到成功");
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scheckin).getVisibility());
        ListView listView = (ListView) main.findViewById(R.id.lv_wifiSSID);
        // One row per distinct network, strongest first, plus a total row; the duplicate BSSID is
        // gone.
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals("终 端 1 : T2", listView.getAdapter().getItem(0));
        // The expected row shows Room-101-A shortened to Room-10.
        assertEquals("终 端 2 : Room-10", listView.getAdapter().getItem(1));
        assertEquals(" 一 共 : 2 个 终 端", listView.getAdapter().getItem(2));
        // Expected frame: length 32 for two networks, command 5, the 11 phone digits and count 2.
        // Then come T2's MAC with -40 and Room-101-A's MAC with -70, so the frame follows the
        // sorted order.
        byte[] frame = {(byte) 0xAA, 0x55, 0, 32, 5, '1', '3', '8', '1', '2', '3', '4', '5', '6', '7', '8', 2,
                (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 0, 0, 2, -40, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 0, 0, 1, -70, 0};
        // The checksum is the low 8 bits of the first 31 bytes, summed in a byte that wraps just
        // as the cast in CabinetUtils does.
        for (int i = 0; i < 31; i++) {
            frame[31] += frame[i];
        }
        assertArrayEquals(frame, received);
    }

    @Test
    public void refusedSignInIsInvalid() throws Exception {
        // Result byte 2 is expected to read as a refused sign-in.
        MainActivity main = main("127.0.0.1", server((byte) 2));
        faceCheck(main, true);
        awaitButton(main, "签到无效");
    }

    @Test
    public void noServerTimesOut() throws Exception {
        // The refused connect to a closed port is expected to be reported as a timeout.
        MainActivity main = main("127.0.0.1", closedPort());
        faceCheck(main, true);
        awaitButton(main, "连接超时，请检测手机网络连通性");
    }

    @Test
    public void unresolvedServerFallsBackToStoredIp() throws Exception {
        // When the stored server name does not resolve, the app is expected to retry with
        // DEFAULT_IP. The .invalid top-level domain never resolves.
        put("DEFAULT_DOMAIN", "nowhere.invalid");
        put("DEFAULT_IP", "127.0.0.1");
        MainActivity main = main("nowhere.invalid", server((byte) 1));
        faceCheck(main, true);
        awaitButton(main, "签到成功");
    }

    @Test
    public void unresolvedServerAndFallbackFail() throws Exception {
        put("DEFAULT_DOMAIN", "nowhere.invalid");
        put("DEFAULT_IP", "nowhere.invalid");
        // Port 1 does not matter because neither name resolves.
        MainActivity main = main("nowhere.invalid", 1);
        faceCheck(main, true);
        awaitButton(main, "连接失败");
    }

    @Test
    public void noNetworkShowsTip() throws Exception {
        MainActivity main = main("127.0.0.1", closedPort());
        // Results are emptied after the click but before the face check, so the scan that follows
        // the check finds nothing.
        shadowOf(wifi).setScanResults(new ArrayList<>());
        faceCheck(main, true);
        // An alert suggesting a Wi-Fi restart is expected instead of a button text.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("重启WIFI"));
    }

    @Test
    public void noFaceFails() throws Exception {
        MainActivity main = main("127.0.0.1", closedPort());
        faceCheck(main, false);
        awaitButton(main, "验证失败");
    }

    @Test
    public void wifiOffIsTurnedOnAndItsBroadcastChecksAgain() throws Exception {
        // With Wi-Fi off, the click should switch it on and hold back the face check until a state
        // broadcast arrives.
        wifi.setWifiEnabled(false);
        MainActivity main = main("127.0.0.1", closedPort());
        assertTrue(wifi.isWifiEnabled());
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        // The test sends the ENABLED broadcast itself. The receiver registered by MainActivity
        // then runs the checks again and reaches the face check.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        faceCheck(main, true);
    }

    @Test
    public void locationOffStopsBeforeFaceCheck() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, GPSUtils opens the location settings and returns false.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = main("127.0.0.1", 1);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Nothing else, the face check included, was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the sign-in button is enabled again, so the user can retry.
        assertTrue(main.findViewById(R.id.bt_SignIn).isEnabled());
    }

    @Test
    public void sortAndRemoveDuplicateRules() {
        MacInfo a = new MacInfo("a", "01", -50);
        MacInfo b = new MacInfo("b", "02", -60);
        MacInfo c = new MacInfo("c", "03", -40);
        // Two entries share MAC 01 and b appears twice. Removal keeps first occurrences, so a
        // keeps its name over a2.
        List<MacInfo> list = new ArrayList<>(Arrays.asList(a, b, new MacInfo("a2", "01", -90), c, b));
        CommonUtils.removeDuplicate(list);
        assertEquals(Arrays.asList(a, b, c), list);
        assertEquals("a", list.get(0).getWifiName());
        // With levels -40, -50 and -60, desc puts c first and asc reverses the order.
        new ListSortUtil<MacInfo>().sort2(list, "level", "desc");
        assertEquals(Arrays.asList(c, a, b), list);
        new ListSortUtil<MacInfo>().sort2(list, "level", "asc");
        assertEquals(Arrays.asList(b, a, c), list);
    }
}
