// Stand-in for the host platform's class: an iterable, closable set of rows.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    boolean hasNext();

    Row next();

    @Override
    void close();
}
