// Stand-in for the Unity engine (not rebuilt); see README.md.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, so no game view; Unity's creates and drives a UnityPlayer.
 */
public class UnityPlayerActivity extends Activity {
}
