/*
 * Stand-in for the Unity engine's UnityPlayer (stubs/, not part of the SDK): only the member that the
 * SDK's Unity helpers read. A game built with Unity gets the real class from the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    // The engine sets this to the activity that hosts the game.
    public static Activity currentActivity;
}
