// Stand-in for the host platform's class: an error code with its message pattern.
package kd.bos.exception;

public class ErrorCode {

    final String code;
    final String msg;

    public ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
