/*
 * Runs one sign-in attempt from the main screen, step by step. A tap checks that Wi-Fi is on, and
 * on Android 6 or later that GPSUtils allows it, then opens face verification. When that returns
 * success, a background thread scans nearby Wi-Fi, sorts and lists the terminals found, builds a
 * frame from the stored order code, phone number and that list, sends it over a TCP socket and
 * reads a 7-byte reply. Background threads never touch views. They post numbered messages to
 * mHandler, which updates the screen on the main thread. DEFAULT_URL, DEFAULT_PORT, list, socket
 * and bytesResFrame are fields shared between those threads.
 */
package com.test.dianming.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.design.MaterialDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.test.dianming.R;
import com.test.dianming.broadcast.WifiBroadCast;
import com.test.dianming.main.AppConfig;
import com.test.dianming.main.DMApplication;
import com.test.dianming.model.MacInfo;
import com.test.dianming.model.User;
import com.test.dianming.utils.AppSharePreferenceMgr;
import com.test.dianming.utils.CabinetUtils;
import com.test.dianming.utils.CommonUtils;
import com.test.dianming.utils.DomainUtils;
import com.test.dianming.utils.GPSUtils;
import com.test.dianming.utils.ListSortUtil;
import com.test.dianming.utils.WifiUtils;
import com.test.dianming.utils.byteUtils;
import com.test.face.DetecterActivity;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.lv_wifiSSID)
    ListView lv_wifiSSID;
    @BindView(R.id.bt_SignIn)
    Button bt_SignIn;
    @BindView(R.id.icheckin)
    ImageView iCheckin;
    @BindView(R.id.echeckin)
    ImageView eCheckin;
    @BindView(R.id.scheckin)
    ImageView sCheckin;
    @BindView(R.id.ocheckin)
    ImageView imgLoading;
    @BindView(R.id.tv_logout)
    TextView iLogout;
    @BindView(R.id.tv_history)
    TextView iHistory;
    @BindView(R.id.tb_main_nav)
    Toolbar toolbar;
    /**
     * Made in onCreate, so its callback runs on the main thread. Codes: 0 short Snackbar, 1 Toast,
     * 2 success state, 3 failure state, 4 in progress, 5 long Snackbar, 7 terminal list, 8 button
     * ready again.
     */
    private Handler mHandler;
    private WifiUtils wifiUtils = null;
    /**
     * Static, so it is shared by every instance. It is set from isConnected after a connect and
     * cleared by closeSocket.
     */
    private static volatile boolean read = true;
    /**
     * Written by the scan thread, then read by SortList, showTerminalList and getFrame (through
     * CabinetUtils) in that order.
     */
    private List<MacInfo> list;
    /**
     * Counts rescans that found no network; StartScanServer resets it to 0 once it moves on.
     */
    int againCount = 0;
    private static final int REQUEST_CODE_OP = 3;
    private volatile boolean WifiEnabling;
    private WifiBroadCast wifiBroadCast;
    private Animation operatingAnim;
    private ProgressDialog progressDialog;
    private String mTime = "5";
    String phoneNumber;
    /**
     * Both stay unset (0 and null) unless initData finds stored values. CheckDomain later replaces
     * only DEFAULT_URL.
     */
    int DEFAULT_PORT;
    String DEFAULT_URL;
    private DMApplication app;
    StringBuilder sb = new StringBuilder();
    private Socket socket;
    BufferedOutputStream bos = null;
    private long exitTime = 0;
    /**
     * Filled by getFrame before InnerSocketThread starts, which then sends it as the request.
     */
    private byte[] bytesResFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initView, because initView reads iHistory.
        ButterKnife.bind(this);
        // Created before anything can post to it. Handler here takes the looper of the thread
        // running onCreate.
        mHandler = new Handler(new MyInnerHandler());
        initView();
        initData();
        initEvents();
        app = DMApplication.getInstance();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setTitle("请稍等...");
        // Hides the history entry when the stored order is "7"; the fallback "5" keeps it shown.
        if (((String) AppSharePreferenceMgr.get(this, "DEFAULT_ORDER", "5")).equals("7")) {
            iHistory.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        iLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout needs a confirming tap on the Snackbar action. That action wipes every
                // stored preference and returns to server setup.
                Snackbar.make(bt_SignIn, "是否退出登录", Snackbar.LENGTH_SHORT).setAction("确认", new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(View view) {
                        AppSharePreferenceMgr.clear(MainActivity.this);
                        Intent oIntent = new Intent(MainActivity.this, GetServerActivity.class);
                        startActivity(oIntent);
                        finish();

                    }
                }).show();
            }
        });
        iCheckin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties the terminal list left from an earlier attempt before starting a new
                // one.
                lv_wifiSSID.setAdapter(null);
                CheckWifiState();
            }
        });
        bt_SignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lv_wifiSSID.setAdapter(null);
                CheckWifiState();
            }
        });
        iHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "稍后开放..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        // The phone number is also attached to crash reports as userId; a fixed fallback is used
        // when none is stored.
        phoneNumber = (String) AppSharePreferenceMgr.get(this, "phoneNumber", "13800000000");
        CrashReport.putUserData(this, "userId", phoneNumber);
        // If either key is stored, both values are read, each with its own fallback. If neither
        // key exists, nothing is set here.
        if ((AppSharePreferenceMgr.contains(this, "SUCCESS_IP")) || (AppSharePreferenceMgr.contains(this, "DEFAULT_PORT"))) {// 存在历史连接的服务器IP
            DEFAULT_URL = (String) AppSharePreferenceMgr.get(this, "SUCCESS_IP", AppConfig.DEFAULT_URL);
            DEFAULT_PORT = (int) AppSharePreferenceMgr.get(this, "DEFAULT_PORT", 9985);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * 连接Socket并进行签到处理
     */
    private void CheckIn() {
        // Socket work must run off the main thread on Android. This thread waits 500 ms first, and
        // InnerSocketThread waits another 500 ms before it connects.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connectSocket();
            }
        }).start();
    }


    /**
     * 显示排好序的终端列表
     */
    private void showTerminalList() {
        List<String> terminalList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Names are cut to their first 7 characters; shorter names are shown whole.
            String name = list.get(i).getWifiName();
            terminalList.add("终 端 " + (i + 1) + " : " + name.substring(0, Math.min(7, name.length())));
        }
        // The count row is always added last, so an empty scan gives exactly one row; handler case
        // 7 relies on this.
        terminalList.add(" 一 共 : " + list.size() + " 个 终 端");
        Message message = new Message();
        message.obj = terminalList;
        message.what = 7;
        mHandler.sendMessage(message);
    }

    /**
     * Wifi加载动画效果
     */
    private void initAnimation() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * 初始化Socket对象并设置属性
     */
    private void InitSocket(SocketAddress socAddress) throws IOException {
        // Reads then time out after 15 s, and the reply read in InnerSocketThread throws into its
        // timeout branch.
        socket.setSoTimeout(15000);
        socket.setKeepAlive(true);
        socket.sendUrgentData(110);
    }


    /**
     * 关闭Socket方法
     */
    private void closeSocket() {
        try {
            // The flag is cleared before the streams are shut down. A shutdown call that throws,
            // e.g. on a reset connection, does not keep the socket open.
            read = false;
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket.close();
            }
            if (bos != null) {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器发送数据终端开机签到
     */
    private synchronized void write(byte[] bytes) {
        try {
            // synchronized keeps two writers from interleaving their frames. An IOException is
            // logged only, and the thread goes on to wait for a reply.
            OutputStream out = socket.getOutputStream();
            out.write(bytes, 0, bytes.length);
            out.flush();
        } catch (IOException e) {
            Log.e("info", "发送异常" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 连接Socket
     */
    private void connectSocket() {
        if (getFrame()) {
            // When User reports that no connection is needed, no thread starts and no result code
            // is posted from here.
            if (!User.getInstance().isNotNeedConnect()) {
                new InnerSocketThread().start();
            }
        } else {
            // Toast first, then the failure state with its retry action.
            sendMessage(1, "ERROR");
            sendMessage(3, "连接失败");
        }

    }

    /**
     * 获取最终需要发送的数据帧
     */
    private boolean getFrame() {
        String order = (String) AppSharePreferenceMgr.get(this, "DEFAULT_ORDER", "05");
        // Pads a one-digit order, for example "5" becomes "05".
        if (order.length() < 2)
            order = "0" + order;
        // Only the first byte from byteUtils.string2Byte is used as the order code in the frame.
        byte[] bytes = byteUtils.string2Byte(order);
        Log.i("bytes", "" + bytes[0]);
        // The frame is built from the phone number, the order byte and the sorted terminal list,
        // so SortList must run before this.
        CabinetUtils cabinetUtils = new CabinetUtils(phoneNumber, bytes[0], list);
        bytesResFrame = cabinetUtils.getNetFrame();
        return true;
    }

    /**
     * 发送消息到主线程
     */
    @NonNull
    private void sendMessage(int what, String content) {
        Message message = new Message();
        message.what = what;
        message.obj = content;
        mHandler.sendMessage(message);
    }


    /**
     * 发送数据包并获取服务器返回结果的线程类
     */
    private class InnerSocketThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                Log.i("DEFAULT", DEFAULT_URL + "   " + DEFAULT_PORT);
                InetAddress netAdress = InetAddress.getByName(DEFAULT_URL);
                SocketAddress socAddress = new InetSocketAddress(netAdress, DEFAULT_PORT);
                // A new socket for each attempt, kept in the field so closeSocket and onDestroy
                // can close it.
                socket = new Socket();
                // Waits up to 10 s. A timeout or refusal throws IOException and lands in the last
                // catch.
                socket.connect(socAddress, 10000);
                InitSocket(socAddress);
                read = socket.isConnected();
                if (read) {
                    write(bytesResFrame);
                    try {
                        DataInputStream dis = new DataInputStream(socket.getInputStream());
                        // The reply is read as 7 bytes: index 4 carries the order and index 5 the
                        // result. For example, byte 4 = 0x05 and byte 5 = 0x01 gives a Toast plus
                        // code 2. A single read may fill fewer bytes, and unfilled ones stay 0,
                        // which gives the invalid branch.
                        byte[] buff = new byte[7];
                        dis.read(buff);
                        Log.e("接收后台发送过来的数据:", Arrays.toString(buff));
                        int OrdX = buff[4];
                        int OrdY = buff[5];
                        // Only orders 0x05 and 0x07 are accepted, and result 0x01 means signed in.
                        // The socket is closed once the reply is read.
                        if (OrdX == 0x05 || OrdX == 0x07) {
                            if (OrdY == 0x01) {
                                sendMessage(1, "已签到");
                                mHandler.sendEmptyMessage(2);
                            } else if (OrdY == 0x02) {
                                sendMessage(3, "签到无效");
                            } else {
                                sendMessage(3, "签到无效");
                            }
                        } else {
                            sendMessage(3, "签到无效");
                        }
                        closeSocket();
                    } catch (Exception e) {
                        closeSocket();
                        Log.e("Exception1", "异常" + e.toString());
                        sendMessage(3, "连接超时");
                    }

                } else {
                    closeSocket();
                    Log.e("info", "连接失败");
                }
            } catch (UnknownHostException e) {
                Log.e("Exception2", "异常" + e.toString());
                // Tries again only when CheckDomain gives another address; else the failure shows.
                String failed = DEFAULT_URL;
                CheckDomain();
                if (failed.equals(DEFAULT_URL)) {
                    sendMessage(3, "连接失败");
                } else {
                    CheckIn();
                }
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("Exception3", "重连" + e.toString());
                // isConnected is true only if connect succeeded, so a failed connect skips
                // closing.
                if (socket.isConnected()) {
                    closeSocket();
                }
                e.printStackTrace();
                sendMessage(3, "连接超时，请检测手机网络连通性");
                // Changes DEFAULT_URL only for the next manual attempt; no retry starts from this
                // branch.
                CheckDomain();
            }
        }
    }

    /**
     * 主线程执行体
     */
    private class MyInnerHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String sContent = (String) msg.obj;
                    Snackbar.make(bt_SignIn, sContent, Snackbar.LENGTH_SHORT).show();
                    break;
                case 1:
                    String tContent = (String) msg.obj;
                    Toast.makeText(MainActivity.this, tContent, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 签到成功
                    imgLoading.clearAnimation();
                    iCheckin.setVisibility(View.INVISIBLE);
                    sCheckin.setVisibility(View.VISIBLE);
                    eCheckin.setVisibility(View.INVISIBLE);
                    bt_SignIn.setText(R.string.sign_in_success);
                    bt_SignIn.setBackgroundColor(Color.parseColor("#C1C1C1"));
                    iCheckin.setEnabled(false);
                    bt_SignIn.setEnabled(false);
                    // After 10 s, code 8 enables the button again and changes its colour. The
                    // success text stays.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(10000);
                                mHandler.sendEmptyMessage(8);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 3:
                    // Failure state: the stop of the animation, the message shown on the button,
                    // error icon, and both controls enabled again.
                    imgLoading.clearAnimation();
                    String sign = (String) msg.obj;
                    bt_SignIn.setText(sign);
                    bt_SignIn.setBackgroundColor(Color.parseColor("#c0392b"));
                    bt_SignIn.setEnabled(true);
                    iCheckin.setVisibility(View.INVISIBLE);
                    sCheckin.setVisibility(View.INVISIBLE);
                    eCheckin.setVisibility(View.VISIBLE);
                    iCheckin.setEnabled(true);
                    // The Snackbar action restarts the whole flow, the same as tapping the button.
                    Snackbar.make(bt_SignIn, R.string.sign_in_fail, Snackbar.LENGTH_LONG).setAction("是否继续签到", new View.OnClickListener() {
                        public void onClick(View view) {
                            lv_wifiSSID.setAdapter(null);
                            CheckWifiState();
                        }
                    }).show();
                    break;
                case 4:
                    // In-progress state. Both controls are disabled so a second attempt cannot
                    // start while one runs.
                    iCheckin.setVisibility(View.VISIBLE);
                    sCheckin.setVisibility(View.INVISIBLE);
                    eCheckin.setVisibility(View.INVISIBLE);
                    imgLoading.clearAnimation();
                    // operatingAnim is loaded by initAnimation, which CheckWifiState calls just
                    // before posting this code.
                    imgLoading.startAnimation(operatingAnim);
                    bt_SignIn.setText(R.string.signing);
                    bt_SignIn.setBackgroundColor(Color.parseColor("#7f8c8d"));
                    iCheckin.setEnabled(false);
                    bt_SignIn.setEnabled(false);
                    break;
                case 5:
                    String sContent_Long = (String) msg.obj;
                    Snackbar.make(bt_SignIn, sContent_Long, Snackbar.LENGTH_LONG).show();
                    break;
                case 7:
                    // The rows built in showTerminalList; the last row is the count.
                    List<String> list = (List<String>) msg.obj;
                    final ArrayAdapter adapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, list);
                    lv_wifiSSID.setAdapter(adapter);
                    // Only the count row: no network was found.
                    if (list.size() == 1) {
                        try {
                            new MaterialDialog.Builder(MainActivity.this)
                                    .setTitle("温馨提示：")
                                    .setMessage(" 若连续多次签到失败，请手动重启WIFI或APP，然后再尝试签到。")
                                    .setNeutralButton("确认", new MaterialDialog.OnClickListener() {
                                        @Override
                                        public boolean onClick(DialogInterface dialog, int which) {
                                            return false;
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 8:
                    bt_SignIn.setBackgroundColor(Color.parseColor("#499BF7"));
                    bt_SignIn.setEnabled(true);
                    break;
            }
            return true;
        }
    }

    /**
     * 检验WIFI打开状态，扫描服务器，处理显示网络图标
     */
    private void CheckWifiState() {
        // Created once, on the first attempt, and reused afterwards.
        if (wifiUtils == null) {
            wifiUtils = new WifiUtils(this);
        }
        // When OpenWifi returns false, a state listener is registered instead. Its enabled
        // callback re-runs this method after 5 s.
        if (wifiUtils.OpenWifi()) {
            // From Android 6 on, verification starts only when GPSUtils.initGPS returns true;
            // else the controls stay usable, to tap again once location is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 转到人脸验证
                if (GPSUtils.initGPS(this)) {
                    Detector();
                } else {
                    return;
                }
            } else {
                Detector();
            }
        } else {
            wifiListener();
        }
        // The in-progress state (code 4) is shown when verification starts and while waiting for
        // Wi-Fi.
        initAnimation();
        mHandler.sendEmptyMessage(4);
    }

    /**
     * 跳转到人脸识别页面
     */
    private void Detector() {
        Intent it = new Intent(this, DetecterActivity.class);
        it.putExtra("Camera", 1);
        // The verdict comes back in onActivityResult under REQUEST_CODE_OP.
        startActivityForResult(it, REQUEST_CODE_OP);

    }

    /**
     * 扫描服务器
     */
    private void StartScanServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One scan, a 1 s wait, then three rounds of dealWifiList and a rescan 1.2 s
                // apart. That is four scans and about 4.6 s before combineList merges the results.
                wifiUtils.ClearWifiList();
                wifiUtils.StartScan();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 3; i++) {
                    wifiUtils.dealWifiList();
                    wifiUtils.StartScan();
                    try {
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                wifiUtils.combineList();
                list = wifiUtils.GetWifiSSIDList();
                Log.i("GetWifiSSIDList:--->", list.toString());

                // Up to three extra scans on a new thread each time. With againCount at 0, 1 and 2
                // it rescans. At 3 it goes on with the empty list, which shows only the count row.
                if (list.size() == 0 && againCount < 3) {
                    againCount++;
                    StartScanServer();//再次扫描
                } else {
                    againCount = 0;
                    SortList();
                    showTerminalList();
                    CheckIn();
                }
            }
        }).start();
    }


    /**
     * 重置缓存的服务器地址
     */
    private void CheckDomain() {
        // A non-empty stored domain is used when DomainUtils.AnalyseDomain accepts it, otherwise
        // the stored IP is used. An empty domain leaves DEFAULT_URL unchanged.
        String domain = (String) AppSharePreferenceMgr.get(this, "DEFAULT_DOMAIN", AppConfig.DEFAULT_URL);
        String ipAddress = (String) AppSharePreferenceMgr.get(this, "DEFAULT_IP", "203.0.113.10");
        if (!domain.equals("")) {
            if (DomainUtils.AnalyseDomain(domain)) {
                DEFAULT_URL = domain;
            } else {
                DEFAULT_URL = ipAddress;
            }
        }
    }

    /**
     * 自定义排序规则并进行排序
     */
    private void SortList() {
        // Duplicates are removed in place first. sort2 then orders by the "level" property,
        // highest first.
        CommonUtils.removeDuplicate(list);
        Log.i("排序前", "" + list.toString());
        ListSortUtil<MacInfo> sortList = new ListSortUtil<>();
        sortList.sort2(list, "level", "desc");
        Log.i("排序后", "" + list.toString());
    }

    /**
     * 销毁页面资源
     */
    @Override
    protected void onDestroy() {
        Log.i("ond", "onDestroy");
        // Clears the scan results, closes any open socket and drops messages still queued, so none
        // reach views after destruction.
        if (list != null) {
            list.clear();
        }
        closeSocket();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ignore = false;
        // The back key goes to exit, and this method then returns false. Other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            ignore = super.onKeyDown(keyCode, event);
        }
        return ignore;
    }

    public void exit() {
        // A press more than 2000 ms after the last one only warns and records the time. For
        // example, presses at 0 ms and 1500 ms finish the activity.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 人脸识别回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_OP) {
            Log.i("MFACE", "RESULT =" + resultCode);
            // No result intent counts as a failed verification.
            if (data == null) {
                Log.i("MFACE", "RESULT =null");
                sendMessage(3, "验证失败");
            } else {
                String result = data.getStringExtra("result");
                Log.i("MFACE", "RESULT =" + data.getStringExtra("result"));
                // Only the exact string "success" starts the scan; any other value shows the
                // failure state.
                if (result.equals("success")) {// 验证成功后扫描服务器
                    StartScanServer();
                } else {
                    sendMessage(3, "验证失败");
                }
            }
        }
    }

    /**
     * 注册广播监听Wifi状态值
     */
    private void wifiListener() {
        // Each call makes and registers a new WifiBroadCast; only the enabled callback does more
        // than log.
        wifiBroadCast = new WifiBroadCast(this);
        wifiBroadCast.register(new WifiBroadCast.WLANStateListener() {

            @Override
            public void onStateUnknow() {
                Log.e("WIFI", "MainActivity --> onStateUnknow--> ");

            }

            @Override
            public void onStateEnabling() {
                Log.e("WIFI", "MainActivity --> onStateEnabling--> ");

            }

            @Override
            public void onStateEnabled() {
                Log.e("WIFI", "MainActivity --> onStateEnabled--> ");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 5 s after Wi-Fi turns on, then retries CheckWifiState on this
                            // background thread.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CheckWifiState();
                    }
                }).start();
            }

            @Override
            public void onStateDisabling() {
                Log.e("WIFI", "MainActivity --> onStateDisabling--> ");

            }

            @Override
            public void onStateDisabled() {
                Log.e("WIFI", "MainActivity --> onStateDisabled--> ");

            }

            @Override
            public void onStateChanged() {
                Log.e("WIFI", "MainActivity --> onStateChanged--> ");

            }
        });

    }

}
