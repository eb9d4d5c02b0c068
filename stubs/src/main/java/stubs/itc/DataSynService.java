// Stand-in for the tax app's IDataSynService (an outside server): works on its own tables.
package stubs.itc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class DataSynService {

    public static Object invoke(String method, Object[] args) {
        if ("taxFileDataSync".equals(method)) {
            return taxFileDataSync((DynamicObject) args[0], (Map<String, Object>) args[1]);
        }
        throw new UnsupportedOperationException(method);
    }

    /**
     * Saves the tax file into itc_taxfile, one per person: an existing file of the person is updated. A file
     * built without a person takes the person made earlier in the flow (flowOutResult "hrpi_person").
     */
    static Map<String, Object> taxFileDataSync(DynamicObject data, Map<String, Object> taxFileParams) {
        Map<String, Object> reply = new HashMap<>();
        long person = data.getLong("person.id");
        Map<String, List<Map<String, Object>>> flow = (Map<String, List<Map<String, Object>>>) taxFileParams.get("flowOutResult");
        if (person == 0 && flow != null && flow.get("hrpi_person") != null && !flow.get("hrpi_person").isEmpty()) {
            person = ((Number) flow.get("hrpi_person").get(0).get("id")).longValue();
            data.set("person", person);
        }
        if (person == 0) {
            reply.put("code", 400);
            reply.put("errorMsg", "The tax file has no person.");
            return reply;
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("itc_taxfile");
        DynamicObject old = helper.queryOne("id", new QFilter[] {new QFilter("person", "=", person)});
        DynamicObject saved;
        if (old == null) {
            saved = (DynamicObject) helper.saveOne(data);
        } else {
            data.set("id", old.getLong("id"));
            saved = (DynamicObject) helper.updateOne(data);
        }
        long id = saved.getLong("id");
        Map<String, Object> row = new HashMap<>();
        row.put("entityNumber", "itc_taxfile");
        row.put("id", id);
        row.put("number", saved.getString("number"));
        row.put("operation", old == null ? "add" : "update");
        reply.put("code", 200);
        reply.put("data", Map.of("itcTaxFileBoId", id));
        reply.put("executeResult", List.of(row));
        return reply;
    }
}
