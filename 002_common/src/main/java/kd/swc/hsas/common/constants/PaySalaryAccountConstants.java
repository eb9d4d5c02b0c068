package kd.swc.hsas.common.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the pay setting accounts.
 */
public class PaySalaryAccountConstants {

    /** Marks of pay setting entries that are not a salary item of their own: "0" net-pay item, "2" other. */
    public static final List<String> NOTTARGET = Collections.unmodifiableList(Arrays.asList("0", "2"));

    private PaySalaryAccountConstants() {
    }
}
