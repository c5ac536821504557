/*
 * Drives an LED controller over Bluetooth LE by turning each user action into a hex command
 * string. Most methods wrap an opcode in a SendData, append their arguments in a fixed order
 * through the StringHexUtils encoders, and hand the getSendCmd result to the inherited sendCommand
 * with the caller's callback. Most also pass an AnalyticDataInterface that reports this class's
 * notify UUID and hands the reply string back unchanged. The DIY text and image senders and
 * setColorCalibration call save(), which uses mHandler to debounce them into a single saveData
 * command sent 500 ms after the last call. Multi-packet commands are paced two ways:
 * setLightingChainsMode posts its second packet 100 ms later through a new Handler, while
 * setLightingChainsCollectAutoMode sleeps on the calling thread between its nine sends.
 */
package com.vellenia.christmastreeled.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.vellenia.blelibrary.base.impl.BaseDevice;
import com.vellenia.blelibrary.base.interfaces.AnalyticDataInterface;
import com.vellenia.blelibrary.utils.CalendarUtil;
import com.vellenia.blelibrary.utils.StringHexUtils;
import com.vellenia.christmastreeled.entity.LightingChainsMode;

import java.util.Arrays;
import java.util.List;

/**
 * 设备实现类
 */
public class SjtyBleDevice extends BaseDevice {
    public static int PRODUCT_TYPE = 0;

    /**
     * Message what value for the delayed save request. save() removes and reposts messages with
     * this value, and handleMessage acts only on messages that carry it.
     */
    private final int token = 1;
    /**
     * Created once in the constructor and used only by save() and by its own handleMessage, so
     * pending save requests belong to this device instance.
     */
    private Handler mHandler;


    /**
     * Tag for the Log.e calls that pass TAG. Most other log lines in this class use the literal
     * string "TAG" instead, so filter on both when reading logs.
     */
    private final String TAG = "SjtyBleDevice";

    public SjtyBleDevice(Context context, BluetoothGatt bluetoothGatt) {
        super(context, bluetoothGatt);
        // Assigned after super() has run, so this value replaces whatever the BaseDevice
        // constructor left in the inherited flag.
        isSjtyDevice = false;

        // This debounces persistence: only the message whose what equals token, which save()
        // posts, triggers saveData(null). The no-arg Handler uses the constructing thread's
        // Looper, so the device has to be created on a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == token) {
                    saveData(null);
                }
            }
        };
    }

    @Override
    public String getServiceUUID() {
        // Fixed GATT service UUID. The write and notify UUIDs returned below differ from it only
        // in the first group.
        return "0000ae00-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getWriteUUID() {
        return "0000ae01-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getNotifyUUID() {
        // Every AnalyticDataInterface built in this class returns this value from notifiUuId, so
        // changing it affects the replies of every command at once.
        return "0000ae02-0000-1000-8000-00805f9b34fb";
    }


    /**
     * 开关
     */
    public <T> void deviceLedSwitch(int state, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Common sender pattern: the opcode goes into SendData, the arguments are set as one-byte
        // encodings in parameter order, and getSendCmd() builds the string for sendCommand. For
        // state 1 the content is the single encoding of 1. sendCommand's return value is dropped
        // here and in most void senders.
        SendData sendData = new SendData("F1");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(state));
        // The parser casts the raw reply string to T without checking it. Because of erasure, a
        // caller that declares any T other than String gets a ClassCastException where it uses the
        // value, not here.
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                // Every parser in this class returns an empty top string except the one in
                // sendCustomText, which returns "BBF9".
                return "";
            }
        });
        Log.d("TAG", "===发送数据:开关: " + sendData.getSendCmd() + " 开关: " + state);
    }

    /**
     * 发送查询设备状态指令
     */
    public <T> boolean getDeviceSttatus(String deviceCommand, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Sends the caller's string exactly as given, with no SendData wrapping, so the caller
        // must pass a complete command. Unlike the void senders, this returns sendCommand's
        // boolean result.
        Log.e(TAG, "===getDeviceSttatus:发送数据:获取设备状态: " + deviceCommand);
        return sendCommand(deviceCommand, returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
    }

    /**
     * Sends one fixed command string, built without SendData, and returns sendCommand's boolean
     * result. The log label reuses the getDeviceSttatus text even though the command here is the
     * constant.
     */
    public <T> boolean getDeviceInfo(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        Log.e(TAG, "===getDeviceSttatus:获取设备信息: FEDCBAC003000600FFFFFFFF00EF");
        return sendCommand("FEDCBAC003000600FFFFFFFF00EF", returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
    }


    /**
     * Schedules saveData(null) on mHandler instead of sending it right away, so a burst of DIY
     * writes ends with one save command.
     */
    private void save() {
        // Removing first is what makes this a debounce, because each call restarts the 500 ms
        // wait. Calls at 0, 200 and 400 ms lead to one saveData near 900 ms. Without the removal,
        // each call would queue its own save.
        mHandler.removeMessages(token);
        mHandler.sendEmptyMessageDelayed(token, 500);
    }

    /**
     * 设置RGB指令
     */
    public <T> void setRGB(int r, int g, int b, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Content is three one-byte values in red, green, blue order. setRGB(255, 0, 64) appends
        // the encodings of 255, 0 and 64 in that sequence. No range check is made here, so values
        // outside 0 to 255 reach ten2SixteenOfOneByte as given.
        SendData sendData = new SendData("F2");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(r)
                + StringHexUtils.ten2SixteenOfOneByte(g)
                + StringHexUtils.ten2SixteenOfOneByte(b));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:设置RGB: " + sendData.getSendCmd() + " r: " + r + " g: " + g + " b: " + b);
    }

    /**
     * 灯亮度调节指令
     */
    public <T> void setBrightness(int brightness, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Single-byte payload. brightness is not clamped in this class, so the caller must keep it
        // within what one byte can hold.
        SendData sendData = new SendData("F3");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(brightness));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:灯亮度调节: " + sendData.getSendCmd() + " 亮度: " + brightness);
    }

    /**
     * 设置场景模式指令
     */
    public <T> void setSceneMode(int mode, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Same one-byte shape as setBrightness. Only the opcode F4 tells the device that the value
        // is a scene mode.
        SendData sendData = new SendData("F4");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(mode));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:设置场景模式: " + sendData.getSendCmd() + " 模式: " + mode);
    }

    /**
     * 设置动效模式指令
     */
    public <T> void setAnimationMode(int mode, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Identical in layout to setSceneMode. F4 versus F5 is the only thing that separates the
        // two mode numberings, so passing a number to the wrong method silently selects another
        // effect.
        SendData sendData = new SendData("F5");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(mode));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:设置动效模式: " + sendData.getSendCmd() + " 模式: " + mode);
    }

    /**
     * 设置模式速度指令
     */
    public <T> void setModSpeed(int speed, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // One unclamped byte for speed under opcode F6.
        SendData sendData = new SendData("F6");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(speed));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:设置模式速度: " + sendData.getSendCmd() + " 速度: " + speed);
    }

    /**
     * 图库-内置图片和GIF指令
     */
    public <T> void sendPictureGif(int type, int id, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Two bytes, type first and then id. sendPictureGif(1, 5, cb) sends the encodings of 1 and
        // then 5.
        SendData sendData = new SendData("F7");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type)
                + StringHexUtils.ten2SixteenOfOneByte(id));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:图库-内置图片: " + sendData.getSendCmd() + " 图片类型: " + type + " 图片ID: " + id);
    }

    /**
     * 音乐模式1指令
     */
    public <T> void setMusicModeRhythm(int switch_, int mode, int[] rhythm, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("F8");
        // Header of two bytes, switch_ followed by mode, placed ahead of the rhythm bytes.
        String str = StringHexUtils.ten2SixteenOfOneByte(switch_)
                + StringHexUtils.ten2SixteenOfOneByte(mode);
        StringBuilder sb = new StringBuilder(str);
        // A null rhythm is replaced by eighteen zero bytes. With switch_ 1, mode 2 and a null
        // array, twenty values are sent: 1, 2 and eighteen 0s. A non-null array is sent at
        // whatever length it has, with no padding or truncation to eighteen.
        if (rhythm == null) {
            for (int i = 0; i < 18; i++) {
                sb.append(StringHexUtils.ten2SixteenOfOneByte(0));
            }
        } else {
            for (int i : rhythm) {
                sb.append(StringHexUtils.ten2SixteenOfOneByte(i));
            }
        }
        sendData.setContentStr(sb.toString());
        // Uses the sendCommand overload with two extra false flags, which only the two F8 senders
        // use. The shorter form is used everywhere else.
        sendCommand(sendData.getSendCmd(), false, false, returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:音乐1: " + sendData.getSendCmd() + " 音乐模式是否开启: " + switch_ + " 模式: " + mode + " 节奏数组: " + Arrays.toString(rhythm));
    }

    /**
     * 设备麦克风指令
     */
    public <T> void sendMicRhythm(int type, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // One byte, the type value, under opcode E9.
        SendData sendData = new SendData("E9");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.e("TAG", "===发送数据:设备麦克风: " + sendData.getSendCmd() + " 是否开启设备麦克风音乐律动: " + type);
    }

    /**
     * DIY-自定文字指令
     */
    public void sendCustomText(int index, int[][][] diyTextPixel, int backgroundColor, AnalyticDataInterface.ReturnDataInterface<Object> returnDataInterface) {
        // index is both the slot number sent first and the first subscript into diyTextPixel, so
        // the array must hold more than index planes. A smaller array throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        SendData sendData = new SendData("F9");
        String indexStr = StringHexUtils.ten2SixteenOfOneByte(index);
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        String colorString = "";
        // Walks the plane row by row. Each row uses its own length, so ragged rows are accepted
        // and the bit string is as long as all the rows combined.
        for (int h = 0; h < diyTextPixel[index].length; h++) {
            for (int v = 0; v < diyTextPixel[index][h].length; v++) {
                // A pixel becomes bit 0 only when its int equals backgroundColor exactly, alpha
                // included. Any other value, even one that looks the same, becomes bit 1.
                int i1 = diyTextPixel[index][h][v] == backgroundColor ? 0 : 1;
                sb1.append(i1 == 1 ? "●" : "○");
                // Only the first pixel that differs from the background, in row-major order, sets
                // the colour bytes. Later lit pixels of other colours still become 1 bits but add
                // no colour of their own. If every pixel is background, colorString stays empty
                // and the content has no colour bytes at all.
                if (TextUtils.isEmpty(colorString) && diyTextPixel[index][h][v] != backgroundColor) {
                    // Color.red, green and blue take bits 16 to 23, 8 to 15 and 0 to 7 and drop
                    // alpha. For 0xFF102030 they give 16, 32 and 48.
                    int r = Color.red(diyTextPixel[index][h][v]);
                    int g = Color.green(diyTextPixel[index][h][v]);
                    int b = Color.blue(diyTextPixel[index][h][v]);
                    colorString = StringHexUtils.ten2SixteenOfOneByte(r)
                            + StringHexUtils.ten2SixteenOfOneByte(g)
                            + StringHexUtils.ten2SixteenOfOneByte(b);
                }
                sb.append(i1);
            }
            sb1.append("\n");
        }
        // Layout is slot byte, then the optional RGB bytes, then the bit string converted to hex.
        // A 2x3 plane with rows [bg, red, bg] and [red, red, bg] yields the bits 010110 before
        // conversion.
        sendData.setContentStr(indexStr + colorString + StringHexUtils.binaryString2hexString(sb.toString()));
        // A raw AnalyticDataInterface whose analyticData returns null instead of the reply text.
        // It is also the only parser here with a non-empty top string.
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface() {
            @Override
            public Object analyticData(String data) {
                return null;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "BBF9";
            }
        });
        Log.e("TAG", "===发送指令:发送自定文字: " + sendData.getSendCmd());
        // Queues the debounced save. Calling sendCustomTextAttribute within 500 ms restarts the
        // wait, so a single save follows both commands.
        save();
    }

    /**
     * 设置文字属性 DIY-文字属性
     */
    public <T> void sendCustomTextAttribute(int index, int scrollSpeed, int scrollDirection, int residenceTime, int contentLength, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("FA");
        // Five one-byte fields in parameter order: index, scrollSpeed, scrollDirection,
        // residenceTime, contentLength. None of them is checked, so a value such as 300 goes to
        // the encoder as is.
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(index)
                + StringHexUtils.ten2SixteenOfOneByte(scrollSpeed)
                + StringHexUtils.ten2SixteenOfOneByte(scrollDirection)
                + StringHexUtils.ten2SixteenOfOneByte(residenceTime)
                + StringHexUtils.ten2SixteenOfOneByte(contentLength));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:DIY-文字属性: " + sendData.getSendCmd());
        // Shares the debounce with the other DIY senders, so text and attributes sent together end
        // in one save.
        save();
    }

    /**
     * 设置文字属性 DIY-文字背景属性
     */
    public <T> void sendCustomTextBgAttribute(int index, int bgInterval, int bgScrollSpeed, int bgScrollDirection, int bgResidenceTime, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("FB");
        // Same five-byte shape as sendCustomTextAttribute but under FB, with bgInterval in the
        // second position, where the text command has scrollSpeed.
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(index)
                + StringHexUtils.ten2SixteenOfOneByte(bgInterval)
                + StringHexUtils.ten2SixteenOfOneByte(bgScrollSpeed)
                + StringHexUtils.ten2SixteenOfOneByte(bgScrollDirection)
                + StringHexUtils.ten2SixteenOfOneByte(bgResidenceTime));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:DIY-文字背景属性: " + sendData.getSendCmd());
        // Restarts any pending save's 500 ms wait.
        save();
    }

    /**
     * DIY-单张图片指令
     */
    public void sendImg(int index, int index2, int[][][] diyGifPixel, AnalyticDataInterface.ReturnDataInterface<Object> returnDataInterface) {
        // index and index2 are sent as the first two bytes and also select
        // diyGifPixel[index][index2], a flat array of colour ints. Each int adds three bytes, so a
        // 16-pixel frame adds 48 colour bytes after the two index bytes.
        SendData sendData = new SendData("FC");
        String strIndex = StringHexUtils.ten2SixteenOfOneByte(index);
        String strIndex2 = StringHexUtils.ten2SixteenOfOneByte(index2);
        String str = strIndex + strIndex2;
        StringBuilder stringBuilder = new StringBuilder(str);
        Log.e("TAG", "sendImg: " + diyGifPixel[index][index2].length);
        for (int h = 0; h < diyGifPixel[index][index2].length; h++) {
            // Alpha is discarded, so 0x80FF0000 and 0xFFFF0000 both send red 255, green 0, blue 0.
            int color = diyGifPixel[index][index2][h];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            String redStr = StringHexUtils.ten2SixteenOfOneByte(r);
            String greenStr = StringHexUtils.ten2SixteenOfOneByte(g);
            String blueStr = StringHexUtils.ten2SixteenOfOneByte(b);
            String colorStr = redStr + greenStr + blueStr;
            stringBuilder.append(colorStr);
            // Logs one line per pixel, so large frames produce many log lines.
            Log.e("TAG", "===sendImg:h: " + h + " ===redStr: " + redStr + " ===greenStr: " + greenStr + " ===blueStr: " + blueStr);
        }
        sendData.setContentStr(stringBuilder.toString());
        // Passes null in place of an AnalyticDataInterface, as sendGif and sendDiyGif also do. The
        // command senders that are not images all build a parser.
        sendCommand(sendData.getSendCmd(), returnDataInterface, null);
        Log.e("TAG", "===发送指令:DIY-单张图片: " + sendData.getSendCmd());
        // Debounced save, shared with the other DIY senders.
        save();
    }

    /**
     * DIY-自定义多张图片指令
     */
    public void sendGif(int index, int index2, int[][][] diyGifPixel, AnalyticDataInterface.ReturnDataInterface<Object> returnDataInterface) {
        // Builds the same payload as sendImg, index bytes and then RGB per pixel. It differs only
        // in opcode FD and in logging no per-pixel lines.
        SendData sendData = new SendData("FD");
        String strIndex = StringHexUtils.ten2SixteenOfOneByte(index);
        String strIndex2 = StringHexUtils.ten2SixteenOfOneByte(index2);
        String str = strIndex + strIndex2;
        StringBuilder stringBuilder = new StringBuilder(str);
        for (int h = 0; h < diyGifPixel[index][index2].length; h++) {
            int color = diyGifPixel[index][index2][h];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            String redStr = StringHexUtils.ten2SixteenOfOneByte(r);
            String greenStr = StringHexUtils.ten2SixteenOfOneByte(g);
            String blueStr = StringHexUtils.ten2SixteenOfOneByte(b);
            String colorStr = redStr + greenStr + blueStr;
            stringBuilder.append(colorStr);
        }
        sendData.setContentStr(stringBuilder.toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, null);
        Log.e("TAG", "===发送指令:DIY-自定义多张图片: " + sendData.getSendCmd());
        // Each frame call restarts the save timer, so sending frames less than 500 ms apart yields
        // one save after the last frame.
        save();
    }

    /**
     * DIY-自定义GIF图片指令
     */
    public void sendDiyGif(int index, int index2, int[][][] diyGifPixel, AnalyticDataInterface.ReturnDataInterface<Object> returnDataInterface) {
        // Same payload construction as sendImg and sendGif, here under opcode EC.
        SendData sendData = new SendData("EC");
        String strIndex = StringHexUtils.ten2SixteenOfOneByte(index);
        String strIndex2 = StringHexUtils.ten2SixteenOfOneByte(index2);
        String str = strIndex + strIndex2;
        StringBuilder stringBuilder = new StringBuilder(str);
        for (int h = 0; h < diyGifPixel[index][index2].length; h++) {
            int color = diyGifPixel[index][index2][h];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            String redStr = StringHexUtils.ten2SixteenOfOneByte(r);
            String greenStr = StringHexUtils.ten2SixteenOfOneByte(g);
            String blueStr = StringHexUtils.ten2SixteenOfOneByte(b);
            String colorStr = redStr + greenStr + blueStr;
            stringBuilder.append(colorStr);
        }
        sendData.setContentStr(stringBuilder.toString());
        sendCommand(sendData.getSendCmd(), returnDataInterface, null);
        Log.e("TAG", "===发送指令:DIY-自定义GIF图片: " + sendData.getSendCmd());
        // Debounced save after the frame is sent.
        save();
    }

    /**
     * 同步时间指令   0xFF
     */
    public void synchronizationTime(AnalyticDataInterface.ReturnDataInterface returnDataInterface) {
        // Year goes through the two-byte encoder and the other five fields through the one-byte
        // one. The order is year, month, day, hours, minutes, seconds, each read from CalendarUtil
        // by its own call.
        SendData sendData = new SendData("FF");
        sendData.setContentStr(new StringBuffer(StringHexUtils.ten2SixteenOfTwoByte(CalendarUtil.getYear()))
                .append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getMonth()))
                .append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getDay()))
                .append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getHours()))
                .append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getMinites()))
                .append(StringHexUtils.ten2SixteenOfOneByte(CalendarUtil.getSec()))
                .toString());
        // Uses raw types: the parser returns the reply string as Object, and the callback
        // parameter has no type argument.
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface() {
            @Override
            public Object analyticData(String data) {
                return data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.e(TAG, "===synchronizationTime: 同步时间");
    }

    /**
     * 设置定时开  E1
     */
    public <T> void setOpenTimer(int type, int hour, int minute, int cycle, int isSunrise, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E1");
        // Five one-byte fields: type, hour, minute, cycle, isSunrise. setOpenTimer(1, 7, 30, 127,
        // 0) sends 1, 7, 30, 127 and 0 in that order. hour and minute are not range-checked here.
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type)
                + StringHexUtils.ten2SixteenOfOneByte(hour)
                + StringHexUtils.ten2SixteenOfOneByte(minute)
                + StringHexUtils.ten2SixteenOfOneByte(cycle)
                + StringHexUtils.ten2SixteenOfOneByte(isSunrise));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:定时开: " + sendData.getSendCmd() + " ===hour: " + hour + " ===minute: " + minute + " ===cycle: " + cycle + " ===isSunrise: " + isSunrise);
    }

    /**
     * 设置定时关   E2
     */
    public <T> void setShutTimer(int type, int hour, int minute, int cycle, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E2");
        // Same layout as setOpenTimer without the trailing isSunrise byte, giving four bytes under
        // E2.
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type)
                + StringHexUtils.ten2SixteenOfOneByte(hour)
                + StringHexUtils.ten2SixteenOfOneByte(minute)
                + StringHexUtils.ten2SixteenOfOneByte(cycle));
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:定时关: " + sendData.getSendCmd() + " ===hour: " + hour + " ===minute: " + minute + " ===cycle: " + cycle);
    }

    /**
     * 查询设备状态 E3
     */
    public <T> void queryDeviceStatus(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E3");
        // Content is empty, so only the opcode goes into SendData. The E4 and E5 queries below
        // follow the same form.
        sendData.setContentStr("");
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:查询设备状态: " + sendData.getSendCmd());
    }

    /**
     * 查询定时开状态 E4
     */
    public <T> void queryOpenTimerStatus(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E4");
        sendData.setContentStr("");
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:查询定时开状态: " + sendData.getSendCmd());
    }

    /**
     * 查询定时关状态 E5
     */
    public <T> void queryShutTimerStatus(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E5");
        sendData.setContentStr("");
        sendCommand(sendData.getSendCmd(), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:查询定时关状态: " + sendData.getSendCmd());
    }

    /**
     * 颜色校准模式 E6
     */
    public <T> void setColorCalibrationMode(int type, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E6");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type));
        // Built with getSendCmd(0) rather than getSendCmd(). The log line calls the same form
        // again, so the logged text is produced the same way as the sent text.
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:颜色校准模式: " + sendData.getSendCmd(0) + " 模式: " + type);
    }

    /**
     * 颜色校准 E7
     */
    public <T> void setColorCalibration(int type, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("E7");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type));
        // One byte, the type value, built through getSendCmd(0) like the other E-range commands.
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:颜色校准: " + sendData.getSendCmd(0) + " 颜色: " + type);
        // The only sender outside the DIY group that schedules the debounced save.
        save();
    }

    /**
     * 数据保存 E8
     */
    public <T> void saveData(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // Constant content "00". The constructor's handler calls this with null as the callback
        // whenever a debounced save fires.
        SendData sendData = new SendData("E8");
        sendData.setContentStr("00");
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:数据保存: " + sendData.getSendCmd(0));
    }

    /**
     * 音乐效果模式 EE
     */
    public <T> void setMusicMode(int type, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("EE");
        // One byte under EE, built through getSendCmd(0), unlike the F8 music commands, which use
        // getSendCmd().
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(type));
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:音乐模式： " + sendData.getSendCmd(0) + " 模式: " + type);
    }


    /**
     * 音乐模式2指令
     */
    public <T> void setMusicModeRhythm(int switch_, int mode, int rhythm, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("F8");
        // Overload of the array version that takes a single rhythm value. It sends three bytes
        // under the same F8 opcode and never adds the eighteen-byte padding.
        String str01 = StringHexUtils.ten2SixteenOfOneByte(switch_);
        String str02 = StringHexUtils.ten2SixteenOfOneByte(mode);
        String str03 = StringHexUtils.ten2SixteenOfOneByte(rhythm);
        String str04 = str01 + str02 + str03;
        String str05 = str01 + str02 + str03;
        sendData.setContentStr(str04);
        // Same two-false-flag sendCommand overload as the array version.
        sendCommand(sendData.getSendCmd(), false, false, returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:音乐2: " + sendData.getSendCmd() + " 音乐模式是否开启: " + switch_ + " 模式: " + mode + " 节奏数组: " + rhythm);
    }

    /**
     * DIY内容发送完毕
     */
    public <T> void setDiyEnd(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("ED");
        // Content is one zero byte. No DIY sender in this class calls this method itself.
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(0));
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:DIY内容发送完毕: " + sendData.getSendCmd(0));
    }

    /**
     * 设置灯串模式   EF
     */
    public <T> void setLightingChainsMode(final LightingChainsMode lightingChainsMode, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // The first packet starts with segment byte 0 and carries the zero colour string, mode,
        // return flag and id. The delayed second packet starts with 1 and carries the one colour
        // string and no id.
        String zero_ = StringHexUtils.ten2SixteenOfOneByte(0);
        String colorNumStr = StringHexUtils.ten2SixteenOfOneByte(lightingChainsMode.getColorNum());
        // Colour strings are appended exactly as the entity returns them, with no encoding or
        // length check here.
        String zeroColorString = lightingChainsMode.getZero_colorString();
        String modeStr = StringHexUtils.ten2SixteenOfOneByte(lightingChainsMode.getMode());
        String isReturnStr = StringHexUtils.ten2SixteenOfOneByte(lightingChainsMode.getIsReturn());
        String idStr = StringHexUtils.ten2SixteenOfOneByte(lightingChainsMode.getId());

        // Declared final because the delayed Runnable reuses this same SendData and overwrites its
        // content for the second packet.
        final SendData sendData = new SendData("EF");
        sendData.setContentStr(zero_ + colorNumStr + zeroColorString + modeStr + isReturnStr + idStr);
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        // The log comes before the second packet exists. Its Runnable runs only once the calling
        // thread's Looper reaches it, about 100 ms later.
        Log.d("TAG", "===发送数据:设置灯串模式:第一条: " + lightingChainsMode.toString() + " 指令: " + sendData.getSendCmd(0));

        // 第二条在100毫秒后发送
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the Looper of the thread that called setLightingChainsMode, because the
                // Handler was created without one. It reuses colorNumStr, modeStr and isReturnStr
                // from the first packet, so both packets share those bytes.
                String zero_ = StringHexUtils.ten2SixteenOfOneByte(1);
                String one_colorString = lightingChainsMode.getOne_colorString();

                // Replaces the first packet's content on the shared SendData. The id byte is left
                // out of this packet.
                sendData.setContentStr(zero_ + colorNumStr + one_colorString + modeStr + isReturnStr);
                sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
                    @Override
                    public T analyticData(String data) {
                        return (T) data;
                    }

                    @Override
                    public String notifiUuId() {
                        return getNotifyUUID();
                    }

                    @Override
                    public String getTopString() {
                        return "";
                    }
                });
                Log.d("TAG", "===发送数据:设置灯串模式:第二条: " + lightingChainsMode.toString() + " 指令: " + sendData.getSendCmd(0));
            }
        }, 100);

    }

    /**
     * 设置灯串模式效果长度  D1
     */
    public <T> void setLightingChainsEffectLength(int length, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        // One unclamped byte for length, sent through getSendCmd(0).
        SendData sendData = new SendData("D1");
        sendData.setContentStr(StringHexUtils.ten2SixteenOfOneByte(length));
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:设置灯串模式效果长度:指令: " + sendData.getSendCmd(0) + " 长度: " + length);
    }

    /**
     * 设置灯串自动模式   D2
     */
    public <T> void setLightingChainsAutoMode(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("D2");
        // Fixed "00" content, the same as queryLightingChainsStatus and saveData.
        sendData.setContentStr("00");
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:设置灯串自动模式:指令: " + sendData.getSendCmd(0));
    }

    /**
     * 设置灯串自动收藏模式  D3
     */
    public <T> void setLightingChainsCollectAutoMode(List<LightingChainsMode> list, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("D3");
        // Always sends nine packets, for i from 0 to 8, whatever the list size. Entries past index
        // 8 are ignored and missing ones are zero-filled. A null list throws on list.size().
        for (int i = 0; i < 9; i++) {
            String index = StringHexUtils.ten2SixteenOfOneByte(i);
            // The type byte is 0 when colorNum is 7 and 1 otherwise, and absent entries get 0. A
            // list of two with colorNums 7 and 3 gives types 0 and 1, then 0 for slots 2 to 8.
            String type = i < list.size() ? StringHexUtils.ten2SixteenOfOneByte(list.get(i).getColorNum() == 7 ? 0 : 1) : StringHexUtils.ten2SixteenOfOneByte(0);
            String zero_ = i < list.size() ? StringHexUtils.ten2SixteenOfOneByte(list.get(i).getColorNum()) : StringHexUtils.ten2SixteenOfOneByte(0);
            String modeStr = i < list.size() ? StringHexUtils.ten2SixteenOfOneByte(list.get(i).getMode()) : StringHexUtils.ten2SixteenOfOneByte(0);
            String zeroColorStr = i < list.size() ? list.get(i).getZero_colorString() : "";
            // Only the first 18 characters of the one colour string are kept, so a shorter string
            // throws StringIndexOutOfBoundsException. An absent entry uses an empty zero string
            // followed by the fixed run of '0' characters.
            String oneColorStr = i < list.size() ? list.get(i).getOne_colorString().substring(0, 18) : "000000000000000000000000000000000000000000";
            String colorStr = zeroColorStr + oneColorStr;
            String isReturnStr = i < list.size() ? StringHexUtils.ten2SixteenOfOneByte(list.get(i).getIsReturn()) : StringHexUtils.ten2SixteenOfOneByte(0);
            Log.e(TAG, "===setLightingChainsCollectAutoMode: " + index + " : " + type + " : " + zero_ + " : " + modeStr + " : " + colorStr + " : " + isReturnStr);
            // Per-packet layout is slot index, type, colorNum, mode, both colour strings, then the
            // return flag. The one SendData is reused and overwritten on each pass.
            sendData.setContentStr(index + type + zero_ + modeStr + colorStr + isReturnStr);
            sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
                @Override
                public T analyticData(String data) {
                    return (T) data;
                }

                @Override
                public String notifiUuId() {
                    return getNotifyUUID();
                }

                @Override
                public String getTopString() {
                    return "";
                }
            });
            // Sleeps 100 ms between packets but not after the last one, so the calling thread is
            // blocked for about 800 ms in total. An interrupt is caught and printed, and the loop
            // goes on with the next packet.
            if (i != 8) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("TAG", "===发送数据:设置灯串自动收藏模式:第" + i + "条:指令: " + sendData.getSendCmd(0));
        }
    }

    /**
     * 查询灯串状态  D4
     */
    public <T> void queryLightingChainsStatus(AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("D4");
        // Query with "00" as its only content, sent through getSendCmd(0).
        sendData.setContentStr("00");
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:查询灯串状态:指令: " + sendData.getSendCmd(0));
    }

    /**
     * 设置灯珠数量  D5
     */
    public <T> void setLightCount(int value, AnalyticDataInterface.ReturnDataInterface<T> returnDataInterface) {
        SendData sendData = new SendData("D5");
        // Apart from the year in synchronizationTime, the only value in this class that goes
        // through the two-byte encoder, so a count such as 300 is passed without one-byte
        // truncation here.
        String s = StringHexUtils.ten2SixteenOfTwoByte(value);
        sendData.setContentStr(s);
        sendCommand(sendData.getSendCmd(0), returnDataInterface, new AnalyticDataInterface<T>() {
            @Override
            public T analyticData(String data) {
                return (T) data;
            }

            @Override
            public String notifiUuId() {
                return getNotifyUUID();
            }

            @Override
            public String getTopString() {
                return "";
            }
        });
        Log.d("TAG", "===发送数据:灯珠数量: " + s + " 指令: " + sendData.getSendCmd(0));
    }
}
