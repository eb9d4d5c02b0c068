/*
 * Produces the plain-text variant of the bank offer export. assembleExportDataAfter first rewrites
 * the row values and field DTOs in place, padding columns to tab stops when the template's
 * separate way is "3" and appending the chosen separator after every column but the last.
 * dealExportDataBefore then wraps each split batch in a TextBatchExportThread. Its getExportUrl
 * joins a template header, the column-name line and the already separated values, chunk by chunk,
 * into one CRLF text stream and uploads it as a .txt attachment whose URL is returned. Padding
 * must run before separators, since widths are measured on the raw values.
 */
package kd.swc.hsas.business.bankoffer.strategy;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.url.UrlService;
import kd.bos.util.FileNameUtils;
import kd.swc.hsas.business.bankoffer.BankOfferHelper;
import kd.swc.hsas.business.bankoffer.BaseExportService;
import kd.swc.hsas.business.bankoffer.vo.exportPackage.DataPackage;
import kd.swc.hsas.common.dto.BankOfferBatchExportDTO;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;
import kd.swc.hsas.common.dto.BankOfferSelectTplDTO;
import kd.swc.hsas.common.dto.BankOfferSplitBatchDTO;
import kd.swc.hsas.common.dto.BankOfferTXTSeparateWayDTO;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 银行报盘 - Text导出接口的默认实现
 */
public class TextExportService extends BaseExportService {

    private static final Log logger = LogFactory.getLog(TextBatchExportThread.class);

    public TextExportService(DataPackage dataPackage) {
        super(dataPackage);
    }

    @Override
    public void assembleExportDataAfter(List<List<String>> dataList, List<BankOfferExportFiledDTO> exportFiledCopy) {
        // text导出支持多种分隔形式，其中 3 为 Tab 对齐，需先计算各列宽度
        // 4、固定位数
        // 5、自定义
        BankOfferTXTSeparateWayDTO txtSeparateWay = getTXTSeparateWay();
        String separator = getTxtSeparator(txtSeparateWay);
        // Widths are taken from the unpadded names and values, then the padding is appended; both
        // happen before the separator, so the separator sits after the aligned column.
        if ("3".equals(txtSeparateWay.getSeparateWay())) {
            getFiledMaxLength(dataList, exportFiledCopy);
            setTabLength(dataList, exportFiledCopy);
        }
        // Runs for every separate way, including "3", where the separator comes from the helper's
        // drop-down map.
        setSeparator(dataList, exportFiledCopy, separator);
    }

    @Override
    public List<BaseBankOfferBatchExportThread> dealExportDataBefore(List<BankOfferSplitBatchDTO> splitBatchDTOList) {
        DataPackage dataPackage = getDataPackage();
        BankOfferBatchExportDTO batchExport = dataPackage.getBatchExport();
        DynamicObject bankOfferTpl = dataPackage.getBankOfferTpl();
        RequestContext requestContext = dataPackage.getRequestContext();
        BankOfferSelectTplDTO selectTpl = dataPackage.getSelectTpl();

        // Each thread gets the same context, DTO and template objects; only the split batch
        // differs.
        List<BaseBankOfferBatchExportThread> exportThreadList = new ArrayList<>(splitBatchDTOList.size());
        splitBatchDTOList.forEach(data -> {
            exportThreadList.add(new TextBatchExportThread(requestContext, data, batchExport, bankOfferTpl, selectTpl));
        });
        return exportThreadList;
    }

    /**
     * 分批导出线程
     *
     */
    class TextBatchExportThread extends BaseBankOfferBatchExportThread {

        public TextBatchExportThread(RequestContext requestContext,
                                     BankOfferSplitBatchDTO splitBatch,
                                     BankOfferBatchExportDTO dto,
                                     DynamicObject bankOfferTpl,
                                     BankOfferSelectTplDTO selectTpl) {
            super(requestContext, splitBatch, dto, bankOfferTpl, selectTpl);
        }

        @Override
        public String getExportUrl() throws Exception {

            Map<String, String> filedNameMap = this.splitBatch.getFiledNameMap();
            List<List<String>> dataList = this.splitBatch.getDataList();

            // The suffix is appended to the name held by the thread, so both the uploaded file
            // name and its attachment path end in .txt.
            fileExportName = fileExportName + ".txt";

            // Insertion order is the output order: header first, then each chunk.
            // ByteArrayInputStream keeps identity equality, so streams with equal content are not
            // merged by the set.
            LinkedHashSet<ByteArrayInputStream> headSet = new LinkedHashSet<>(16);
            String txtHead = bankOfferTpl.getString("txthead");
            if (SWCStringUtils.isNotEmpty(txtHead)) {
                // Placeholders in the template header are resolved against the batch's field-name
                // map, a newline is added and all newlines become CRLF, matching the body.
                txtHead = BankOfferHelper.extractMessage(txtHead, null, filedNameMap);
                txtHead = txtHead + "\n";
                txtHead = txtHead.replaceAll("\n", "\r\n");
            }
            ByteArrayInputStream inStreamHead = new ByteArrayInputStream(txtHead.getBytes("UTF-8"));
            headSet.add(inStreamHead);
            // Each chunk holds 500 rows, and only the first starts with the column-name line. For
            // example, 1,200 rows give 3 chunks and 1 name line.
            List<List<List<String>>> splitDataList = SWCListUtils.split(dataList, 500);

            for (List<List<String>> splitList : splitDataList) {
                String exportContent = this.getBatchTextExportContent(splitList, splitList == splitDataList.get(0));
                // 文件内统一使用 \r\n 换行
                exportContent = exportContent.replaceAll("\n", "\r\n");
                ByteArrayInputStream inStream = new ByteArrayInputStream(exportContent.getBytes("UTF-8"));
                headSet.add(inStream);
            }

            // The enumeration walks the set lazily, so SequenceInputStream reads the header and
            // then the chunks one after another in insertion order.
            Iterator<ByteArrayInputStream> it = headSet.iterator();
            Enumeration<ByteArrayInputStream> enumeration = new Enumeration<ByteArrayInputStream>() {
                @Override
                public boolean hasMoreElements() {
                    return it.hasNext();
                }

                @Override
                public ByteArrayInputStream nextElement() {
                    return it.next();
                }
            };

            // Closing the sequence stream also closes any member streams not yet read, whether the
            // upload call returns or throws.
            try (SequenceInputStream sis = new SequenceInputStream(enumeration)) {
                return getTxTDownUrl(fileExportName, sis);
            }
        }

        /**
         * Names and values are concatenated with nothing between them, so any separator or tab
         * padding must already be part of each field name and value. Each line ends with a bare
         * newline that the caller turns into CRLF.
         */
        private String getBatchTextExportContent(List<List<String>> splitList, boolean withFieldName) {
            StringBuilder builder = new StringBuilder();

            if (withFieldName) {
                for (BankOfferExportFiledDTO dto : this.exportFileDTO) {
                    String fieldName = dto.getFieldName();
                    builder.append(fieldName);
                }
                builder.append('\n');
            }
            this.getTXTTableValue(builder, splitList);
            return builder.toString();
        }

        /**
         * Appends each row of the chunk as one line, its cells joined directly in list order.
         */
        private void getTXTTableValue(StringBuilder builder, List<List<String>> splitList) {
            for (List<String> data : splitList) {
                StringBuilder tempBuilder = new StringBuilder();
                for (String aData : data) {
                    tempBuilder.append(aData);
                }
                tempBuilder.append('\n');
                builder.append(tempBuilder);
            }
        }

    }

    /**
     * Reads the separate way, separator, fixed length and show-sequence flag from the template
     * into one DTO.
     */
    private BankOfferTXTSeparateWayDTO getTXTSeparateWay() {
        DynamicObject bankOfferTpl = getDataPackage().getBankOfferTpl();
        String separateWay = bankOfferTpl.getString("separateways");
        String separator = bankOfferTpl.getString("separator");
        int fixLength = bankOfferTpl.getInt("fixlength");
        Boolean isShowSeq = bankOfferTpl.getBoolean("isshowseq");
        return new BankOfferTXTSeparateWayDTO(separateWay, separator, fixLength, isShowSeq);
    }

    /**
     * Way "5" returns the template's own separator and way "4" returns that many spaces; for
     * example, a fixed length of 3 gives three spaces and 0 gives an empty string. Any other way
     * is looked up in the helper's drop-down map.
     */
    private String getTxtSeparator(BankOfferTXTSeparateWayDTO txtSeparateWay) {
        String separateWay = txtSeparateWay.getSeparateWay();
        if ("5".equals(separateWay)) {
            //自定义分隔
            return txtSeparateWay.getSeparator();
        } else if ("4".equals(separateWay)) {
            //固定位数
            Integer fixLength = txtSeparateWay.getFixLength();
            StringBuilder separator = new StringBuilder();
            for (int i = 0; i < fixLength; i++) {
                separator.append(' ');
            }
            return separator.toString();
        } else {
            return BankOfferHelper.getSeparateDropDownMap().get(separateWay);
        }
    }

    /**
     * Sets each field's width to the next multiple of 8 strictly above the longer of its name and
     * its widest value, as measured by BankOfferHelper.length. For example, a longest width of 10
     * gives ceil(10/8)=2 tab stops, so 16. A width of exactly 16 is first raised to 24, which
     * stays 24, and an empty column of width 0 becomes 8.
     */
    private void getFiledMaxLength(List<List<String>> dataList, List<BankOfferExportFiledDTO> exportFiledDTO) {
        for (BankOfferExportFiledDTO dto : exportFiledDTO) {
            String fieldName = dto.getFieldName();
            int fieldNameLength = BankOfferHelper.length(fieldName);
            int fieldValueLength = getFieldValueMaxLength(dataList, dto.getSeq());
            int maxLength = fieldNameLength > fieldValueLength ? fieldNameLength : fieldValueLength;
            if (maxLength % 8 == 0) {
                maxLength += 8;
            }
            double maxTabNum = Math.ceil(maxLength / 8.0f);
            maxLength = (int) (8 * maxTabNum);
            dto.setFieldMaxLength(maxLength);
        }
    }

    /**
     * Returns the widest value at index seq across all rows, or 0 when there are no rows; a null
     * cell is measured as a single space.
     */
    private int getFieldValueMaxLength(List<List<String>> dataList, Integer seq) {
        int maxLength = 0;
        for (List<String> list : dataList) {
            Object payDetailObjValue = list.get(seq);
            String payDetailValue = payDetailObjValue != null ? payDetailObjValue.toString() : " ";
            int length = BankOfferHelper.length(payDetailValue);
            if (length > maxLength) {
                maxLength = length;
            }
        }
        return maxLength;
    }

    /**
     * Appends to the name and to every row's value at seq whatever BankOfferHelper.getTabString
     * returns for that text's length and the field's width, so this must run after
     * getFiledMaxLength.
     */
    private void setTabLength(List<List<String>> dataList, List<BankOfferExportFiledDTO> exportFiledDTO) {
        for (BankOfferExportFiledDTO dto : exportFiledDTO) {
            Integer seq = dto.getSeq();
            int fieldMaxLength = dto.getFieldMaxLength();

            String fieldName = dto.getFieldName();
            dto.addSeparateToFieldName(BankOfferHelper.getTabString(BankOfferHelper.length(fieldName), fieldMaxLength));

            dataList.forEach(data -> {
                String val = data.get(seq);
                data.set(seq, val + BankOfferHelper.getTabString(BankOfferHelper.length(val), fieldMaxLength));
            });
        }
    }

    private void setSeparator(List<List<String>> dataList, List<BankOfferExportFiledDTO> exportFiledDTO, String separator) {
        // Stops one short of the end, so with three fields and a comma separator only the first
        // two names and their cells gain a trailing comma.
        for (int index = 0; index < exportFiledDTO.size() - 1; index++) {
            // 最后一个不需要加分隔符
            BankOfferExportFiledDTO dto = exportFiledDTO.get(index);
            Integer seq = dto.getSeq();
            dto.addSeparateToFieldName(separator);

            // Every row's cell at that field's index is rewritten in place, so calling this twice
            // would append the separator twice.
            dataList.forEach(data -> {
                String val = data.get(seq);
                data.set(seq, val + separator);
            });
        }
    }

    // txt格式下载实体组装
    private String getTxTDownUrl(String fileName, SequenceInputStream sis) {
        // Stores the file under a path built from the current tenant, account, a random UUID and
        // the file name, so two uploads with the same name get different paths. The returned value
        // is the full attachment URL of the stored path.
        FileService fileService = FileServiceFactory.getAttachmentFileService();
        RequestContext requestContext = RequestContext.get();
        String pathParam = FileNameUtils.getAttachmentFileName(
                requestContext.getTenantId(), requestContext.getAccountId(),
                UUID.randomUUID().toString(), fileName);
        FileItem item = new FileItem(fileName, pathParam, sis);
        String path = fileService.upload(item);
        return UrlService.getAttachmentFullUrl(path);
    }
}
