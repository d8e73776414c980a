/*
 * Checked exception carrying only a text message, with no cause.
 */
package com.zalrotro.korea.error;

public class MessageException extends Exception {

    public MessageException(String message) {
        super( message );
    }
}
