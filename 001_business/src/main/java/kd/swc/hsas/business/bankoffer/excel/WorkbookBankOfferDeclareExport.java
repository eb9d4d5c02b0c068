package kd.swc.hsas.business.bankoffer.excel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsas.business.bankoffer.BankOfferHelper;
import kd.swc.hsas.business.bankoffer.vo.WorkbookInfo;

import org.apache.poi.ss.util.WorkbookUtil;

/**
 * 银行报盘 Excel 工作簿布局
 */
public class WorkbookBankOfferDeclareExport {

    private static final int ROW_ACCESS_WINDOW_SIZE = 500;

    /**
     * Keys "bankOfferTpl" (template), "fieldNameMap" (header placeholder values), "filename": the sheet is named
     * after the file, and the template's header text, placeholders filled, gives one title row per line.
     */
    @SuppressWarnings("unchecked")
    public static WorkbookInfo generate(Map<String, Object> param) {
        DynamicObject bankOfferTpl = (DynamicObject) param.get("bankOfferTpl");
        String txtHead = bankOfferTpl.getString("txthead");
        List<String> titleLines = new ArrayList<>();
        if (txtHead != null && !txtHead.isEmpty()) {
            txtHead = BankOfferHelper.extractMessage(txtHead, null, (Map<String, String>) param.get("fieldNameMap"));
            titleLines.addAll(Arrays.asList(txtHead.split("\r?\n")));
        }
        String sheetName = WorkbookUtil.createSafeSheetName((String) param.get("filename"));
        return new WorkbookInfo(sheetName, titleLines, ROW_ACCESS_WINDOW_SIZE);
    }
}
