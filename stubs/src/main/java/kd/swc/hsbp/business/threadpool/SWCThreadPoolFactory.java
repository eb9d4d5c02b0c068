// Stand-in for the host platform's class: hands out the thread pools of the salary apps.
package kd.swc.hsbp.business.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SWCThreadPoolFactory {

    private static final ExecutorService ATT_INTEGRATE_POOL = Executors.newFixedThreadPool(4, task -> {
        Thread thread = new Thread(task, "att-integrate");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getAttIntegrateThreadPool() {
        return ATT_INTEGRATE_POOL;
    }
}
