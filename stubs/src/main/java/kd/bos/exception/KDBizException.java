// Stand-in for the host platform's class: a business exception carrying a message for the user.
package kd.bos.exception;

import java.text.MessageFormat;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message, null);
    }

    public KDBizException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(args == null || args.length == 0 ? errorCode.msg : MessageFormat.format(errorCode.msg, args), cause);
    }
}
