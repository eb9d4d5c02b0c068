/*
 * Callable whose call method does no work and returns null.
 */
package kd.swc.hsas.business.attintegrate;

import java.util.concurrent.Callable;

public class NewAttIntegrateTask implements Callable {
    @Override
    public Object call() throws Exception {
        return null;
    }
}
