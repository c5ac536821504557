/*
 * No-argument callback, called by LanguageChangeListenerHolder.notifyUpdate on each registered
 * listener.
 */
package com.vellenia.christmastreeled.callback;

/**
 * 多语言变更监听器
 */
public interface LanguageChangeListener {

    void onLanguageChange();
}
