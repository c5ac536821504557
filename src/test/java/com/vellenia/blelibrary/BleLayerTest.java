package com.vellenia.blelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.server.BleCallbackHelper;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.ble.SjtyBleDevice;
import com.vellenia.christmastreeled.callback.OnReceivedData;
import com.vellenia.christmastreeled.callback.OnReceivedDataHolder;
import com.vellenia.christmastreeled.standin.LedControllerStandIn;
import com.vellenia.christmastreeled.standin.LedControllerStandIn.Product;
import com.vellenia.christmastreeled.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** BleManager, BaseDevice and SjtyBleDevice against the stand-in controller, wired as the home screens do. */
@RunWith(RobolectricTestRunner.class)
public class BleLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private BleManager bleManager;

    /** Does in connectedSuccessCallBack and notifyValueCallBack what ChristmasTreeHomeActivity does. */
    private final BleCallbackHelper screen = new BleCallbackHelper() {
        @Override
        public void scanDeviceCallBack(BluetoothDevice device, int rssi, byte[] scanRecord) {
            events.add("scan " + device.getAddress());
        }

        @Override
        public void connectedSuccessCallBack(BluetoothGatt gatt) {
            events.add("connected " + gatt.getDevice().getAddress());
            SjtyBleDevice device = new SjtyBleDevice(app, gatt);
            device.setNotification(true);
            device.setNotificationFilsh(address -> events.add("notifying " + address));
            DeviceConnectedBus.getInstance(app).addDevice(device);
        }

        @Override
        public void disConnectedCallBack(BluetoothGatt gatt, int status) {
            events.add("disconnected " + status);
            DeviceConnectedBus.getInstance(app).removeDevice(gatt.getDevice().getAddress());
        }

        @Override
        public void onRestartError(BluetoothGatt gatt) {
            events.add("restartError");
            gatt.close();
        }

        @Override
        public void notifyValueCallBack(String path, BluetoothGatt gatt, byte[] values) {
            OnReceivedDataHolder.getInstance().notifyUpdate(gatt, StringHexUtils.Bytes2HexString(values));
        }
    };

    private final OnReceivedData listener = new OnReceivedData() {
        @Override
        public void onNotifyData(BluetoothGatt gatt, String data) {
            received.add(data);
        }

        @Override
        public void onScanSuccessfully(BluetoothDevice device) {
        }

        @Override
        public void onConnected(BluetoothGatt gatt) {
        }

        @Override
        public void onError(BluetoothGatt gatt) {
        }

        @Override
        public void onDisConnection(BluetoothGatt gatt) {
        }
    };

    @Before
    public void setUp() {
        bleManager = BleManager.getInstance(app);
        bleManager.registerCallback(screen);
        OnReceivedDataHolder.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        OnReceivedDataHolder.getInstance().unregister(listener);
    }

    private SjtyBleDevice connect(LedControllerStandIn controller) {
        bleManager.connectDevice(controller.getMac());
        ShadowLooper.idleMainLooper();
        return (SjtyBleDevice) DeviceConnectedBus.getInstance(app).getDevice(controller.getMac());
    }

    @Test
    public void findsOnlyItsProductThenConnectsAndEnablesNotification() {
        LedControllerStandIn tree = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);
        LedControllerStandIn.advertise(Product.CURTAIN);

        bleManager.scanDevice(Constants.CHRISTMAS_TREE_BLE_NAME);
        ShadowLooper.idleMainLooper();
        bleManager.stopScan();
        SjtyBleDevice device = connect(tree);

        assertEquals(Arrays.asList("scan " + tree.getMac(), "connected " + tree.getMac(), "notifying " + tree.getMac()), events);
        assertNotNull(device);
        assertTrue(tree.isNotifying());
    }

    @Test
    public void commandsReachTheControllerAsFrames() {
        LedControllerStandIn tree = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);
        SjtyBleDevice device = connect(tree);

        device.deviceLedSwitch(0, null);
        device.setRGB(255, 16, 1, null);
        device.setLightCount(500, null);
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("AAF10000000000000000" + crc("AAF10000000000000000"),
                "AAF2FF10010000000000" + crc("AAF2FF10010000000000"),
                "AAD501F4000000000000FF"), tree.getFrameHex());
        assertEquals(0, tree.state.power);
        assertEquals(500, tree.state.lightCount);
    }

    @Test
    public void statusReplyReachesTheScreensAndTheCommandsParser() {
        LedControllerStandIn tree = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);
        SjtyBleDevice device = connect(tree);
        List<String> parsed = new ArrayList<>();

        device.setBrightness(30, null);
        device.setModSpeed(7, null);
        device.queryDeviceStatus((AnalyticDataInterface.ReturnDataInterface<String>) parsed::add);
        ShadowLooper.idleMainLooper();

        String status = "BBE3011E070000000000000000000000";
        assertEquals(Arrays.asList("AAE3000000000000000086"), tree.framesOf(0xE3));
        assertEquals(Arrays.asList(status), received);
        assertEquals(Arrays.asList(status), parsed);
    }

    @Test
    public void failedConnectRestartsAndLostLinkLeavesTheBus() {
        LedControllerStandIn tree = LedControllerStandIn.advertise(Product.CHRISTMAS_TREE);
        tree.failNextConnect(133);
        assertEquals(null, connect(tree));
        connect(tree);

        tree.dropLink();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("restartError", "connected " + tree.getMac(), "notifying " + tree.getMac(), "disconnected 0"), events);
        assertTrue(DeviceConnectedBus.getInstance(app).getAllConnectDevice().isEmpty());
        assertFalse(tree.isConnected());
    }

    private static String crc(String hex) {
        return StringHexUtils.ten2SixteenOfOneByte(LedControllerStandIn.crc8(StringHexUtils.hexStr2Bytes(hex), hex.length() / 2));
    }
}
