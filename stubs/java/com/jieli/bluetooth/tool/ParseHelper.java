/*
 * Stand-in for JieLi's RCSP Bluetooth SDK (com.jieli.bluetooth), which no registry serves: only the
 * members that the SDK sources under src/main/java call or override, with no device behaviour.
 */
package com.jieli.bluetooth.tool;

public class ParseHelper {
    private static int maxCommunicationMtu = 20;

    public static void setMaxCommunicationMtu(int mtu) {
        maxCommunicationMtu = mtu;
    }
}
