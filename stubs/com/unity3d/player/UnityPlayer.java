/*
 * Stand-in for the Unity engine's player class, which can't be had here: only the field that
 * the project reads. In a game the engine sets currentActivity to its running Activity.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}
