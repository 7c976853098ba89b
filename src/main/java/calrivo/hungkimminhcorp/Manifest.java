/*
 * Holds a single permission name as a string constant for other code to reference.
 */
package calrivo.hungkimminhcorp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ehubly.android.thinkbig.permission.C2D_MESSAGE";
    }
}
