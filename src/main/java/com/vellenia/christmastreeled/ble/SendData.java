/*
 * Builds a hex-string command frame: header AA, the tag, content right-padded with zeros to 16
 * characters, then a trailer chosen by mode. setContentStr must run before getSendCmd, since
 * otherwise the null content is appended as the text "null".
 */
package com.vellenia.christmastreeled.ble;

import com.vellenia.blelibrary.utils.StringHexUtils;

public class SendData {
    private String topString="AA";//数据头
    private String endString="FF";//数据尾

    private String tagString;//标签

    private String contentStr;//内容

    public SendData(String tagString){
        this.tagString=tagString;
    }

    public String getSendCmd(){
        return getSendCmd(1);
    }

    /**
     * Mode 0 appends FF; mode 1, the default, appends a CRC-8 over header, tag and content; any
     * other mode appends FF and then a CRC that covers FF too. For example, tag 01 with content 12
     * padded to 1200000000000000 gives AA011200000000000000 before the trailer.
     */
    public String getSendCmd(int mode){
        StringBuilder sb=new StringBuilder();
        sb.append(topString);
        sb.append(tagString);
        sb.append(contentStr);
        if (mode==0){
            //正常
            sb.append(endString);
        }else if (mode==1){
            //CRC8
            sb.append(CRC8(StringHexUtils.hexStr2Bytes(sb.toString())));
        }else {
            //数据尾加CRC8
            sb.append(endString);
            sb.append(CRC8(StringHexUtils.hexStr2Bytes(sb.toString())));
        }
        return sb.toString();
    }

    /**
     * Content shorter than 16 characters is padded with '0' on the right; longer content is kept
     * whole, and a null argument throws at length().
     */
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
        int length=contentStr.length();
        if (this.contentStr.length()<16){
            //补全0
            for (int i=0;i<16-length;i++){
                this.contentStr+="0";
            }
        }
    }

    /**
     * 方法 CRC8校验计算
     * @param data 要校验的数据
     */
    private String CRC8(byte[] data) {
        // Reflected CRC-8 with initial value 0 and polynomial 0x8C, taking each byte least
        // significant bit first; the sign-extending shift of b does no harm because only its low
        // bit is read in each of the 8 rounds.
        int crc = 0x00;
        int polynomial = 0x8c;
        for (int index = 0; index < data.length; index++) {
            byte b = data[index];
            for (int i = 0; i < 8; i++) {
                boolean bit = ((crc ^ b) & 0x01) != 0;
                crc >>= 1;
                if (bit) {
                    crc ^= polynomial;
                }
                b >>= 1;
            }
        }
        // A one-digit result gets a leading 0, so the CRC always fills one byte of the frame.
        String string = StringHexUtils.ten2Sixteen(crc);
        if(string.length()<2)
            string ="0"+string;
        String value="";
        value+=string;
        return value;
    }
}
