// Stand-in for the host platform's class: import plug-in interface (all hooks optional).
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {
}
