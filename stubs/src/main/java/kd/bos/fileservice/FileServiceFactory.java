// Stand-in for the host platform's class: hands out the attachment service, which stores files in a local
// folder (system property "standin.file.dir", default target/attachments).
package kd.bos.fileservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileServiceFactory {

    public static FileService getAttachmentFileService() {
        return item -> {
            Path target = Paths.get(System.getProperty("standin.file.dir", "target/attachments"), item.getPath());
            try {
                Files.createDirectories(target.getParent());
                Files.copy(item.getInputStream(), target, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return item.getPath();
        };
    }
}
