// Stand-in for the host platform's class: the platform's base runtime exception.
package kd.bos.exception;

public class KDException extends RuntimeException {

    protected KDException(String message, Throwable cause) {
        super(message, cause);
    }
}
