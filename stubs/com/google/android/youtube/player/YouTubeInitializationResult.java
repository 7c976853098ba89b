// Stand-in for the YouTube Android Player API (not served here): initialisation results.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, SERVICE_INVALID
}
