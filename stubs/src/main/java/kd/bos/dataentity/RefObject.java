// Stand-in for the host platform's class: a holder for an out value.
package kd.bos.dataentity;

public class RefObject<T> {

    T value;

    public RefObject(T value) {
        this.value = value;
    }
}
