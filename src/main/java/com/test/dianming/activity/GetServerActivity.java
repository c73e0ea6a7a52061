/*
 * Start screen that goes straight to MainActivity when a server is already stored. Otherwise it
 * collects address, port and phone number and checks that the server is reachable before storing
 * them. A click validates the three fields on the UI thread, then a background thread opens a TCP
 * connection. SUCCESS_IP, DEFAULT_PORT and phoneNumber are written only after that connect
 * succeeds, so a stored SUCCESS_IP marks a server that answered at least once. Results come back
 * to the UI thread through runOnUiThread, either to open MainActivity or to show a failure toast.
 */
package com.test.dianming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.test.dianming.R;
import com.test.dianming.utils.AppSharePreferenceMgr;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 启动页：已有连接成功的服务器时直接进入签到页，否则填写服务器地址、端口和手机号
 */
public class GetServerActivity extends BaseActivity {

    EditText et_ip;
    EditText et_port;
    EditText et_phone;
    Button bt_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the presence of SUCCESS_IP is checked, not its value. On this path the layout is
        // never inflated, so the view fields stay null.
        if (AppSharePreferenceMgr.contains(this, "SUCCESS_IP")) {
            startMain();
            return;
        }
        setContentView(R.layout.activity_get_server);
        et_ip = (EditText) findViewById(R.id.et_ip);
        et_port = (EditText) findViewById(R.id.et_port);
        et_phone = (EditText) findViewById(R.id.et_phone);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        initEvents();
    }

    @Override
    protected void initEvents() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so a field holding only spaces counts as empty.
                final String ip = et_ip.getText().toString().trim();
                final String port = et_port.getText().toString().trim();
                final String phone = et_phone.getText().toString().trim();
                if (ip.isEmpty() || port.isEmpty() || phone.isEmpty()) {
                    Toast.makeText(GetServerActivity.this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The connect must run off the UI thread. The socket is closed by
                // try-with-resources as soon as the check ends, and nothing is sent over it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (Socket socket = new Socket()) {
                            // A non-numeric port throws NumberFormatException, a subclass of
                            // IllegalArgumentException. InetSocketAddress also throws
                            // IllegalArgumentException for a port outside 0 to 65535, so both
                            // cases end in the failure toast.
                            int serverPort = Integer.parseInt(port);
                            // Waits at most 5000 ms. A refused, unreachable or slow server throws
                            // IOException, and then nothing is stored.
                            socket.connect(new InetSocketAddress(ip, serverPort), 5000);
                            AppSharePreferenceMgr.put(GetServerActivity.this, "SUCCESS_IP", ip);
                            // Stored as an int because put writes Integer values with putInt, so
                            // readers must pass an Integer default to get.
                            AppSharePreferenceMgr.put(GetServerActivity.this, "DEFAULT_PORT", serverPort);
                            AppSharePreferenceMgr.put(GetServerActivity.this, "phoneNumber", phone);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startMain();
                                }
                            });
                        } catch (IOException | IllegalArgumentException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GetServerActivity.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Opens the sign-in screen and finishes this one, so Back does not return to it.
     */
    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
