// Stand-in for the host platform's class: a message text with its resource key, loaded on demand.
package kd.swc.hsbp.common.entity;

import kd.bos.dataentity.resource.ResManager;

public class SWCI18NParam {
    private final String text;
    private final String key;
    private final String project;

    public SWCI18NParam(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, key, project);
    }
}
