// Stand-in for Google Play services (not served here): an API token.
package com.google.android.gms.common.api;

public class Api {
}
