/*
 * Builds the binary sign-in request frame described below from a phone number, a command byte and
 * a list of scanned networks.
 */
package com.test.dianming.utils;

import com.test.dianming.model.MacInfo;

import java.util.List;

/**
 * 签到请求帧：AA 55，总长度（2 字节），指令，手机号（11 字节），终端数 n，
 * n × (MAC 6 字节 + 信号强度 1 字节)，校验和（之前所有字节之和的低 8 位）
 */
public class CabinetUtils {

    private String phoneNumber;
    private byte order;
    private List<MacInfo> list;

    public CabinetUtils(String phoneNumber, byte order, List<MacInfo> list) {
        this.phoneNumber = phoneNumber;
        this.order = order;
        this.list = list;
    }

    public byte[] getNetFrame() {
        // 18 fixed bytes (2 header, 2 length, 1 command, 11 phone, 1 count, 1 checksum) plus 7 per
        // network, so two networks give 32.
        byte[] frame = new byte[18 + 7 * list.size()];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        // Big-endian length of the whole frame, checksum byte included.
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = order;
        byte[] phone = phoneNumber.getBytes();
        // At most 11 bytes are copied. A shorter phone leaves the remaining bytes zero, and a
        // longer one is cut off.
        System.arraycopy(phone, 0, frame, 5, Math.min(phone.length, 11));
        // Only the low 8 bits of the network count are kept.
        frame[16] = (byte) list.size();
        for (int i = 0; i < list.size(); i++) {
            // A MAC such as aa:bb:cc:00:00:01 becomes the six bytes AA BB CC 00 00 01 once the
            // colons are removed.
            byte[] mac = byteUtils.string2Byte(list.get(i).getMac().replace(":", ""));
            System.arraycopy(mac, 0, frame, 17 + 7 * i, 6);
            // The signed level is kept as its two's-complement byte; -40 becomes 0xD8.
            frame[23 + 7 * i] = (byte) list.get(i).getLevel();
        }
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            // Bytes are signed, so the running sum can go negative. Only its low 8 bits survive
            // the cast below, and those equal the low 8 bits of the unsigned sum.
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }
}
