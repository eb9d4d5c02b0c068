// Stand-in for the host platform's class: salary base app constants.
package kd.swc.hsbp.common.constants;

import kd.bos.db.DBRoute;

public class SWCConstants {

    public static final DBRoute SWC_ROUETE = DBRoute.of("swc");
}
