/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant string.
 */
package evdatec.co.xlnc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "evdatec.co.xlnc.permission.C2D_MESSAGE";
    }
}
