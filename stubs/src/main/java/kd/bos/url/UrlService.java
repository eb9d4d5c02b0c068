// Stand-in for the host platform's class: turns a stored attachment path into a URL pointing at the local file.
package kd.bos.url;

import java.nio.file.Paths;

public class UrlService {

    public static String getAttachmentFullUrl(String path) {
        return Paths.get(System.getProperty("standin.file.dir", "target/attachments"), path).toAbsolutePath().toUri().toString();
    }
}
