// Stand-in for the game engine's player activity, which is not part of this project: the activity
// that the manifest's "original" meta-data names and the splash screen hands on to. It shows nothing.
package com.unity3d.player;

import android.app.Activity;

/**
 * The empty body leaves plain Activity behaviour, unlike Unity's class, whose onCreate creates a
 * UnityPlayer and shows its view.
 */
public class UnityPlayerActivity extends Activity {
}
