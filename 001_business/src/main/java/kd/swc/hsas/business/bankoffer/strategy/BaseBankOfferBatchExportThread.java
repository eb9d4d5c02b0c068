/*
 * Callable base that exports one batch. The constructor keeps the caller's request context, the
 * batch, the template and the batch's field DTOs, and builds the file name from the template name
 * and the batch id. call() installs a copy of the kept context on the worker thread and then
 * delegates to getExportUrl, which subclasses implement.
 */
package kd.swc.hsas.business.bankoffer.strategy;

import java.util.List;
import java.util.concurrent.Callable;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsas.common.dto.BankOfferBatchExportDTO;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;
import kd.swc.hsas.common.dto.BankOfferSelectTplDTO;
import kd.swc.hsas.common.dto.BankOfferSplitBatchDTO;

/**
 * 分批导出线程基类：在请求上下文中导出一个批次，返回文件下载地址
 */
public abstract class BaseBankOfferBatchExportThread implements Callable<String> {

    private final RequestContext requestContext;

    protected BankOfferSplitBatchDTO splitBatch;

    protected DynamicObject bankOfferTpl;

    /**
     * 导出文件名（不含扩展名）：模板名称_批次号
     */
    protected String fileExportName;

    protected List<BankOfferExportFiledDTO> exportFileDTO;

    public BaseBankOfferBatchExportThread(RequestContext requestContext, BankOfferSplitBatchDTO splitBatch,
                                          BankOfferBatchExportDTO dto, DynamicObject bankOfferTpl,
                                          BankOfferSelectTplDTO selectTpl) {
        this.requestContext = requestContext;
        this.splitBatch = splitBatch;
        this.bankOfferTpl = bankOfferTpl;
        this.fileExportName = bankOfferTpl.getString("name") + "_" + splitBatch.getBatchId();
        this.exportFileDTO = splitBatch.getExportFiledDTOList();
    }

    public abstract String getExportUrl() throws Exception;

    @Override
    public String call() throws Exception {
        // Must come first, so getExportUrl sees the submitting request's tenant and account, which
        // BankOfferHelper.writeFile reads from RequestContext.
        RequestContext.copyAndSet(requestContext);
        return getExportUrl();
    }
}
