// Stand-in for Google Play services (not served here): connection result codes.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    public int getErrorCode() {
        return SUCCESS;
    }
}
