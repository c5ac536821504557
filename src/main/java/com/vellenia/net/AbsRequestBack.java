package com.vellenia.net;

/**
 * Answer of one request, called on the main thread: requestSuccessBack gets the data part of the
 * answer; requestFailAlway gets the raw answer when the server reports a failure, or the error when
 * no answer came.
 */
public abstract class AbsRequestBack<T> {

    private final boolean showErr;

    public AbsRequestBack() {
        this(true);
    }

    /** @param showErr whether a failure is also shown to the user as a toast */
    public AbsRequestBack(boolean showErr) {
        this.showErr = showErr;
    }

    boolean isShowErr() {
        return showErr;
    }

    public void requestSuccessBack(T data) {
    }

    public void requestFailAlway(String msg) {
    }
}
