/*
 * Declares how one command's reply is chosen and read: the characteristic UUID and the hex prefix
 * pick the notification, analyticData turns its text into T, and ReturnDataInterface passes that T
 * on.
 */
package com.vellenia.blelibrary.base.interfaces;

/**
 * Parser for the device's reply to one command: the reply is the first notification on
 * {@link #notifiUuId()} whose hex text starts with {@link #getTopString()} ("" takes any).
 */
public interface AnalyticDataInterface<T> {

    /** Turns the reply's uppercase hex text into the result handed to the ReturnDataInterface. */
    T analyticData(String data);

    /** UUID of the characteristic the reply arrives on. */
    String notifiUuId();

    /** Hex prefix a reply must start with. */
    String getTopString();

    /** Receives the parsed reply of a command. */
    interface ReturnDataInterface<T> {
        void returnData(T data);
    }
}
