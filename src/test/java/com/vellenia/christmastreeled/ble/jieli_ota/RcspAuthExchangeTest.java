package com.vellenia.christmastreeled.ble.jieli_ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.impl.RcspAuth;
import com.jieli.jl_bt_ota.model.base.BasePacket;
import com.jieli.jl_bt_ota.model.command.GetTargetInfoCmd;
import com.jieli.jl_bt_ota.tool.ParseHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.ble.jieli_ota.tool.jl_ota.bluetooth.BluetoothClient;
import com.vellenia.christmastreeled.standin.JieliDeviceStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The JieLi challenge-response and target-info read that SettingActivity runs, against the
 * stand-in controller, over BluetoothClient's link.
 */
@RunWith(RobolectricTestRunner.class)
public class RcspAuthExchangeTest {
    private final BluetoothClient client = BluetoothClient.getInstance();
    private final List<byte[]> received = new ArrayList<>();

    @After
    public void tearDown() {
        client.setOnLinkListener(null);
        client.disconnect();
    }

    private byte[] exchange(BluetoothDevice device, byte[] data) {
        received.clear();
        assertTrue(client.sendData(device, data));
        ShadowLooper.idleMainLooper();
        return received.isEmpty() ? null : received.get(0);
    }

    @Test
    public void mutualChallengeThenTargetInfoFromTheDeviceState() {
        LedControllerStandIn controller = LedControllerStandIn.advertise(LedControllerStandIn.Product.CHRISTMAS_TREE);
        JieliDeviceStandIn jieli = controller.jieli;
        jieli.versionName = "2.3.4";
        BluetoothDevice device = controller.getDevice();
        client.setOnLinkListener(new BluetoothClient.OnLinkListener() {
            public void onConnection(BluetoothDevice d, int status) { }
            public void onReceiveData(BluetoothDevice d, byte[] data) { received.add(data); }
        });
        client.connect(RuntimeEnvironment.getApplication(), device);
        ShadowLooper.idleMainLooper();
        RcspAuth auth = new RcspAuth(null, null);

        byte[] random = auth.getRandomData();
        assertArrayEquals(auth.getAuthData(random), exchange(device, random));
        byte[] challenge = exchange(device, auth.getAuthOkData());
        assertEquals(17, challenge.length);
        assertEquals(0, challenge[0]);
        byte[] wrong = auth.getAuthData(auth.getRandomData());
        assertEquals(null, exchange(device, wrong));
        assertFalse(jieli.authenticated);

        challenge = exchange(device, auth.getAuthOkData());
        assertEquals("0270617373", StringHexUtils.Bytes2HexString(exchange(device, auth.getAuthData(challenge))));
        assertTrue(jieli.authenticated);

        String reply = StringHexUtils.Bytes2HexString(exchange(device, StringHexUtils.hexStr2Bytes("FEDCBAC003000600FFFFFFFF00EF")));
        assertTrue(reply.startsWith("FEDCBA0003"));
        List<BasePacket> packets = ParseHelper.findPacketData(StringHexUtils.hexStr2Bytes(reply));
        assertEquals(1, packets.size());
        assertEquals("2.3.4", ((GetTargetInfoCmd) ParseHelper.convert2Command(packets.get(0))).getResponse().getVersionName());
    }
}
