package kd.swc.hsas.common.utils;

/**
 * Outcome of a service call: success flag, message and the data it produced.
 */
public class BaseResult<T> {

    private final boolean success;
    private final String message;
    private final T data;

    public BaseResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
