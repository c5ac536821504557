/*
 * Holds only static final values: three name-prefix lists, one per product, and five icon resource
 * ids in page order.
 */
package com.vellenia.christmastreeled.utils;

import com.vellenia.christmastreeled.R;

/**
 * App-wide constants: the BLE name filters of the three products (a device is listed when its
 * advertised name starts with one of them) and the icons of the lighting-chains music-mode pages.
 */
public class Constants {

    /**
     * Each product takes an array, so that more than one name prefix can match the same product.
     */
    public static final String[] CHRISTMAS_TREE_BLE_NAME = {"XmasTree"};

    public static final String[] CURTAIN_BLE_NAME = {"LedCurtain"};

    public static final String[] LIGHTING_CHAINS_BLE_NAME = {"LightChain"};

    /** One icon per music-mode page; the pager has five. */
    public static final int[] ICONS = {
            R.mipmap.ic_music_mode_1,
            R.mipmap.ic_music_mode_2,
            R.mipmap.ic_music_mode_3,
            R.mipmap.ic_music_mode_4,
            R.mipmap.ic_music_mode_5
    };
}
