// Stand-in for the host platform's class: hands out loggers that drop info/warn and print errors to stderr.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        String name = clazz.getSimpleName();
        return new Log() {
            public void info(String msg) {
            }

            public void info(String format, Object... args) {
            }

            public void warn(String msg) {
            }

            public void warn(String format, Object... args) {
            }

            public void error(String msg) {
                System.err.println("ERROR " + name + ": " + msg);
            }

            public void error(Throwable e) {
                error(String.valueOf(e));
            }

            public void error(String msg, Throwable e) {
                error(msg + ": " + e);
            }

            public void error(String format, Object... args) {
                StringBuilder sb = new StringBuilder(String.valueOf(format));
                for (Object arg : args) {
                    int at = sb.indexOf("{}");
                    if (at < 0) {
                        sb.append(' ').append(arg);
                    } else {
                        sb.replace(at, at + 2, String.valueOf(arg));
                    }
                }
                error(sb.toString());
            }
        };
    }
}
