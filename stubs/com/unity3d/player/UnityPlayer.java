package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player: the engine is not part of this project. A plain view for the game
 * activity, and UnitySendMessage logs each message that would reach the game under the tag
 * "Unity", as object.method(argument).
 */
public class UnityPlayer extends FrameLayout {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, gameObject + "." + method + "(" + argument + ")");
    }
}
