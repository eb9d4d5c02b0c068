/*
 * Runs one of two attendance business data service calls from command-line arguments.
 * delete-attbizdata deletes the given ids, with relate defaulting to true, and prints the identify
 * numbers that succeeded and the failure info. Any other command looks up existing data from comma
 * lists of dep-emps, items, start dates and end dates and prints each key with its number.
 */
package example;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.swc.hsas.business.attbizdata.AttBizDataServiceHelper;

/** J3: deletes attendance business data, or looks up the keys of existing data. */
final class AttBizDataJob {

    private AttBizDataJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        if ("delete-attbizdata".equals(command)) {
            Map<String, Object> result = AttBizDataServiceHelper.deleteAttBizData(set(args.get("ids"), Long::valueOf),
                Boolean.parseBoolean(args.getOrDefault("relate", "true")));
            System.out.println("successIdentifyNumberList=" + result.get("successIdentifyNumberList"));
            System.out.println("failInfoList=" + result.get("failInfoList"));
        } else {
            // Each date is read as yyyy-mm-dd through java.sql.Date and turned into a plain Date;
            // a bad format throws IllegalArgumentException.
            Function<String, Date> date = s -> new Date(java.sql.Date.valueOf(s).getTime());
            Map<String, String> found = AttBizDataServiceHelper.getExistAttBizDataInfo(set(args.get("depemps"), Long::valueOf),
                set(args.get("items"), Long::valueOf), set(args.get("starts"), date), set(args.get("ends"), date));
            // Copying into a TreeMap prints the keys in sorted order whatever order the service
            // returns them in.
            new TreeMap<>(found).forEach((key, number) -> System.out.println(key + " -> " + number));
        }
    }

    /**
     * A null or blank list gives an empty set and duplicates collapse. An empty item such as the
     * one in "1,,2" reaches the parser as "" and fails.
     */
    private static <T> Set<T> set(String list, Function<String, T> parse) {
        return list == null || list.isBlank() ? Set.of()
            : Arrays.stream(list.split(",")).map(String::trim).map(parse).collect(Collectors.toSet());
    }
}
