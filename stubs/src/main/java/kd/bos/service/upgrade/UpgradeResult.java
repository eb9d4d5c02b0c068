// Stand-in for the host platform's class: the result of an upgrade step.
package kd.bos.service.upgrade;

public class UpgradeResult {
}
