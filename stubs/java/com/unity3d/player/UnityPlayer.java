// Stand-in for Unity, the engine that loads this plug-in (not rebuilt here): the game's activity that
// Unity sets, and UnitySendMessage, which writes each message to the log under the tag Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs; real Unity delivers the message to the named scene object.
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
