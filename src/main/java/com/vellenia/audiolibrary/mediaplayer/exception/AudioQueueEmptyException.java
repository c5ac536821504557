/*
 * Unchecked, so callers of AudioController need not declare or catch it; it carries only a
 * message.
 */
package com.vellenia.audiolibrary.mediaplayer.exception;

/**
 * Thrown by AudioController when the play queue has no track for the requested operation.
 */
public class AudioQueueEmptyException extends RuntimeException {

    public AudioQueueEmptyException(String message) {
        super(message);
    }
}
