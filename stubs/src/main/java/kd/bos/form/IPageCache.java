// Stand-in for the host platform's class: string cache of one page.
package kd.bos.form;

public interface IPageCache {

    void put(String key, String value);

    String get(String key);
}
