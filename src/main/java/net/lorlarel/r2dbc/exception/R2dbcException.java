/*
 * Unchecked exception that carries only a message and no cause.
 */
package net.lorlarel.r2dbc.exception;

public class R2dbcException extends RuntimeException {

    public R2dbcException(String message) {
        super(message);
    }

}
