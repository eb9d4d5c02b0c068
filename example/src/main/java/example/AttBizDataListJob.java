package example;

import java.util.Map;

final class AttBizDataListJob {

    private AttBizDataListJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        throw new UnsupportedOperationException(command);
    }
}
