/*
 * Counts export failures: the constructor sets the starting count, and ExcelHelper adds one for
 * each sheet whose write fails.
 */
package kd.swc.hsas.business.bankoffer.vo;

/**
 * Excel导出结果：失败行数大于 0 即导出失败
 */
public class ExportResult {

    private int failCount;

    public ExportResult(int failCount) {
        this.failCount = failCount;
    }

    public boolean isFailure() {
        return failCount > 0;
    }

    public void addFailCount(int count) {
        failCount += count;
    }
}
