// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity; the engine and its scenes are not here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
