/*
 * Checked exception carrying an ErrorInfo; every constructor ends in the last one, which uses the
 * ErrorInfo's message as its own and keeps any cause.
 */
package com.zalrotro.korea.error;

public class CodedException extends Exception
{
    ErrorInfo error;

    public CodedException(int code, String msg) {
        this( new ErrorInfo( code, msg ) );
    }

    public CodedException(int code, String msg, Exception e) {
        this( new ErrorInfo( code, msg ), e );
    }

    public CodedException(ErrorInfo error) {
        // Passes a null cause.
        this( error, null );
    }

    public CodedException(ErrorInfo error, Exception e) {
        super( error.getMessage(), e );
        this.error = error;
    }

    public ErrorInfo getError() {
        return error;
    }
}
