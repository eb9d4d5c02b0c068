/*
 * Edit plugin for attendance business data. It registers as an F7-selection and click listener,
 * but beforeF7Select adds no handling, so F7 selection behaves as SWCDataBaseEdit defines it.
 */
package kd.swc.hsas.formplugin.web.attbizdata;

import kd.bos.form.control.events.ClickListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.swc.hsbp.formplugin.web.SWCDataBaseEdit;

/**
 * @Description: 薪酬考勤业务数据
 *
 */
public class AttBizDataBillEdit extends SWCDataBaseEdit implements BeforeF7SelectListener, ClickListener {

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

    }

}
