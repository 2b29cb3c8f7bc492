/* Stand-in for the Unity engine's IUnityPlayerLifecycleEvents:
   the callbacks a UnityPlayer makes when the player is unloaded or quits. */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
