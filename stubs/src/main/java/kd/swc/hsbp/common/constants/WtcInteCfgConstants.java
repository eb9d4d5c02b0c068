// Stand-in for the host platform's class: attendance integration scheme numbers.
package kd.swc.hsbp.common.constants;

public class WtcInteCfgConstants {

    public static final Integer FIELD_SCHEME_ONE = 1;
    public static final Integer FIELD_SCHEME_TWO = 2;
    public static final Integer FIELD_SCHEME_THREE = 3;
}
