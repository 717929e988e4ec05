package com.zallator.api.client;

/**
 * Unchecked exception wrapping any failure of a Zallator api call.
 *
 */
public class ZallatorClientException extends RuntimeException {

    /**
     * Create an exception wrapping the given cause.
     *
     * @param cause Original failure.
     */
    public ZallatorClientException(Throwable cause) {
        super(cause);
    }
}
