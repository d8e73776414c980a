/*
 * Keeps a numeric code and a message, both fixed when built; only the message has a getter.
 */
package com.zalrotro.korea.error;

/**
 * An error code with its message.
 */
public class ErrorInfo {

    private int code;
    private String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
