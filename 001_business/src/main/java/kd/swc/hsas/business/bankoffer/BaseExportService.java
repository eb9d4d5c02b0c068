/*
 * Drives a bank-offer export. export() copies the package's field DTOs and rows, lets a subclass
 * adjust the copies through assembleExportDataAfter, cuts the rows into numbered batches, and asks
 * the subclass through dealExportDataBefore for the callables to run. The callables run on a pool
 * of at most four threads, and their URLs are collected in the order of the returned list.
 * Subclasses supply the per-format thread and may override the hook to rewrite rows or columns
 * before splitting.
 */
package kd.swc.hsas.business.bankoffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import com.google.common.collect.Lists;

import kd.swc.hsas.business.bankoffer.strategy.BaseBankOfferBatchExportThread;
import kd.swc.hsas.business.bankoffer.vo.exportPackage.DataPackage;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;
import kd.swc.hsas.common.dto.BankOfferSplitBatchDTO;

/**
 * 银行报盘导出驱动：各导出方式（Text、Excel）继承此类
 */
public abstract class BaseExportService {

    /**
     * 每个导出文件的最大行数
     */
    private static final int BATCH_SIZE = 10000;

    private final DataPackage dataPackage;

    public BaseExportService(DataPackage dataPackage) {
        this.dataPackage = dataPackage;
    }

    public DataPackage getDataPackage() {
        return dataPackage;
    }

    /**
     * Must return a non-null list; export invokes each element and reads the list's size, so an
     * empty list yields no files.
     */
    public abstract List<BaseBankOfferBatchExportThread> dealExportDataBefore(List<BankOfferSplitBatchDTO> splitBatchDTOList);

    /**
     * Runs on the copies before batching, so changes here reach every batch; by default nothing
     * changes.
     */
    public void assembleExportDataAfter(List<List<String>> dataList, List<BankOfferExportFiledDTO> exportFiledCopy) {
    }

    /**
     * Runs the export: the field DTOs and rows are copied, so the package stays as given; rows are split into
     * batches of BATCH_SIZE, one file per batch, each batch exported on a worker under the package's request
     * context. Returns the file URLs in batch order.
     */
    public List<String> export() throws Exception {
        List<BankOfferExportFiledDTO> exportFiledCopy = dataPackage.getExportFiledDTOList().stream()
                .map(BankOfferExportFiledDTO::cloneThis).collect(Collectors.toList());
        List<List<String>> dataList = dataPackage.getDataList().stream().map(ArrayList::new).collect(Collectors.toList());
        assembleExportDataAfter(dataList, exportFiledCopy);
        List<BankOfferSplitBatchDTO> splitBatchDTOList = new ArrayList<>();
        // partition gives consecutive views of dataList: 25000 rows become batches of 10000, 10000
        // and 5000, with ids 1, 2 and 3 from the list size.
        for (List<List<String>> batchData : Lists.partition(dataList, BATCH_SIZE)) {
            BankOfferSplitBatchDTO splitBatch = new BankOfferSplitBatchDTO(null, batchData, dataPackage.getFiledNameMap());
            splitBatch.setBatchId((long) splitBatchDTOList.size() + 1);
            splitBatch.setExportFiledDTOList(exportFiledCopy);
            splitBatchDTOList.add(splitBatch);
        }
        List<BaseBankOfferBatchExportThread> threads = dealExportDataBefore(splitBatchDTOList);
        List<String> urls = new ArrayList<>(threads.size());
        if (threads.isEmpty()) {
            return urls;
        }
        // The empty check above keeps the pool size from being zero, which newFixedThreadPool
        // rejects; invokeAll waits for every callable, and future.get rethrows a failure wrapped
        // in ExecutionException.
        ExecutorService pool = Executors.newFixedThreadPool(Math.min(threads.size(), 4));
        try {
            for (Future<String> future : pool.invokeAll(threads)) {
                urls.add(future.get());
            }
        } finally {
            pool.shutdown();
        }
        return urls;
    }
}
