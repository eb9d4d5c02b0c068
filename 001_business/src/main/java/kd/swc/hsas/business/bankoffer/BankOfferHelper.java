package kd.swc.hsas.business.bankoffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.url.UrlService;
import kd.bos.util.FileNameUtils;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 银行报盘导出工具
 */
public class BankOfferHelper {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");

    /**
     * Uploads the workbook as fileName.xlsx to the attachment service and returns its full URL.
     */
    public static String writeFile(Workbook wb, String fileName) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        fileName = fileName + ".xlsx";
        RequestContext requestContext = RequestContext.get();
        String path = FileNameUtils.getAttachmentFileName(requestContext.getTenantId(), requestContext.getAccountId(),
                UUID.randomUUID().toString(), fileName);
        path = FileServiceFactory.getAttachmentFileService().upload(new FileItem(fileName, path, new ByteArrayInputStream(out.toByteArray())));
        return UrlService.getAttachmentFullUrl(path);
    }

    /**
     * Replaces each ${key} in the template by fieldNameMap's value; keys not in the map stay as written.
     * The second argument is not used.
     */
    public static String extractMessage(String template, Object extra, Map<String, String> fieldNameMap) {
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            String value = fieldNameMap == null ? null : fieldNameMap.get(matcher.group(1));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(sb).toString();
    }

    /**
     * 分隔方式编码 -> 分隔符：1 逗号，2 竖线，3 Tab 对齐（4 固定位数、5 自定义不在此表）
     */
    public static Map<String, String> getSeparateDropDownMap() {
        Map<String, String> map = new HashMap<>(4);
        map.put("1", ",");
        map.put("2", "|");
        map.put("3", "\t");
        return map;
    }

    /**
     * Display width: 2 for each CJK or full-width character, 1 for any other; 0 for null.
     */
    public static int length(String s) {
        if (s == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            width += c >= 0x1100 && (c <= 0x115F || c >= 0x2E80 && c <= 0xA4CF || c >= 0xAC00 && c <= 0xD7A3
                    || c >= 0xF900 && c <= 0xFAFF || c >= 0xFE30 && c <= 0xFE4F || c >= 0xFF00 && c <= 0xFF60
                    || c >= 0xFFE0 && c <= 0xFFE6) ? 2 : 1;
        }
        return width;
    }

    /**
     * Tabs that move a text of the given width to the column width maxLength (a multiple of 8): one per
     * started block of 8.
     */
    public static String getTabString(int length, int maxLength) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (maxLength - length + 7) / 8; i++) {
            sb.append('\t');
        }
        return sb.toString();
    }
}
