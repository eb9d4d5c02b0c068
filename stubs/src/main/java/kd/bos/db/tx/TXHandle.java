// Stand-in for the host platform's class: one participant of the thread's transaction.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    private boolean closed;

    TXHandle() {
    }

    public void markRollback() {
        TX.markRollback();
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            TX.end();
        }
    }
}
