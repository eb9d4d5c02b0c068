// Stand-in for the host platform's class: export plug-in interface (all hooks optional).
package kd.hr.expt.common.plugin;

public interface HRExportPlugin {
}
