package com.vellenia.blelibrary.base.interfaces;

/**
 * Told once the device's notification descriptor has been written, i.e. replies can now arrive.
 */
public interface NotificationFilsh {

    /** @param address MAC address of the device */
    void notificationFilsh(String address);
}
