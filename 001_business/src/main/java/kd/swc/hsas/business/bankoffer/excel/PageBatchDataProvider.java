/*
 * Accumulates the rows for one Excel sheet: addData appends and returns this for chaining, and the
 * package-private getter hands the same list to ExcelHelper.
 */
package kd.swc.hsas.business.bankoffer.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分批写入 Excel 的数据来源
 */
public abstract class PageBatchDataProvider {

    private final List<List<String>> dataList = new ArrayList<>();

    public PageBatchDataProvider addData(List<List<String>> rows) {
        dataList.addAll(rows);
        return this;
    }

    List<List<String>> getDataList() {
        return dataList;
    }
}
