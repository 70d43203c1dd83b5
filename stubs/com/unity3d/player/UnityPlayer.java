// Stand-in for the Unity engine (not rebuilt); see README.md.
// UnitySendMessage logs what the game would receive, under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

/**
 * A plain class here; Unity's UnityPlayer is a FrameLayout view.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
