/*
 * Reports whether a host name resolves, by attempting a lookup and treating UnknownHostException
 * as false.
 */
package com.test.dianming.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DomainUtils {

    /**
     * 域名能否解析出地址
     */
    public static boolean AnalyseDomain(String domain) {
        try {
            // The lookup may block on the network, so it must not run on the UI thread. An IP
            // literal resolves without any lookup.
            InetAddress.getByName(domain);
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
