/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine itself is not rebuilt).
 * UnitySendMessage is how the Java side talks to the game's scripts: here it logs what it got
 * (object, method, message) and keeps the messages in order, so a run or a test can read them.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** Every message sent, as "object.method(message)", oldest first. */
	public static final List<String> sMessages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Unlike Unity, this never calls a method on any game object.
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		String heard = obj + "." + method + "(" + msg + ")";
		Log.i("Unity", heard);
		sMessages.add(heard);
	}
}
