// Stand-in for the host platform's class: builds an attachment's storage path.
package kd.bos.util;

public class FileNameUtils {

    public static String getAttachmentFileName(String tenantId, String accountId, String uuid, String fileName) {
        return tenantId + "/" + accountId + "/" + uuid + "/" + fileName;
    }
}
