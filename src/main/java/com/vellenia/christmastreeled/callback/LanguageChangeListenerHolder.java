/*
 * Keeps one shared, eagerly created list of language listeners and fans a change out to them.
 * register skips an object already present by equals, unregister removes it, and notifyUpdate
 * calls onLanguageChange on each in registration order.
 */
package com.vellenia.christmastreeled.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言变更监听器管理器（单例）
 */
public class LanguageChangeListenerHolder {

    private static LanguageChangeListenerHolder sLanguageChangeListenerHolder =
            new LanguageChangeListenerHolder();

    public static LanguageChangeListenerHolder getInstance() {
        return sLanguageChangeListenerHolder;
    }

    private List<LanguageChangeListener> mListenerList = new ArrayList<>();

    private LanguageChangeListenerHolder() {
    }

    /**
     * 注册监听对象到管理器
     */
    public void register(LanguageChangeListener object) {
        if (!mListenerList.contains(object)) {
            mListenerList.add(object);
        }
    }

    /**
     * 从管理器中移除监听对象
     */
    public void unregister(LanguageChangeListener object) {
        mListenerList.remove(object);
    }

    /**
     * 更新
     */
    public void notifyUpdate() {
        // The for-each iterator throws ConcurrentModificationException if a listener registers or
        // unregisters from inside onLanguageChange, so listeners must not change the list during
        // this loop.
        for (LanguageChangeListener listener: mListenerList) {
            listener.onLanguageChange();
        }
    }
}
