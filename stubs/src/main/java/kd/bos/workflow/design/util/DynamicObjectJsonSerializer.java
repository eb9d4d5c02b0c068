// Stand-in for the host platform's class: writes a data object (its entity and field values) as JSON.
package kd.bos.workflow.design.util;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectJsonSerializer {

    public static String convertDynamicObjectToJson(DynamicObject obj) {
        return JSON.toJSONString(obj, JSONWriter.Feature.FieldBased);
    }
}
