// Stand-in for the host platform's class: one row of a data set.
package kd.bos.algo;

public interface Row {

    Long getLong(String field);

    String getString(String field);
}
