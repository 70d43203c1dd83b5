// Stand-in for the Unity engine (not rebuilt); see README.md.
package com.unity3d.player;

/**
 * Declares no methods, unlike Unity's, which declares onUnityPlayerUnloaded and
 * onUnityPlayerQuitted.
 */
public interface IUnityPlayerLifecycleEvents {
}
