// Stand-in for the host platform's class: a file storage service.
package kd.bos.fileservice;

public interface FileService {

    /** Stores the item's content under its path and returns that path. */
    String upload(FileItem item);
}
