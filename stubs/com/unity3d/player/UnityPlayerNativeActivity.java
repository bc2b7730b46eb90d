// Stand-in for the Unity engine's legacy native game activity (outside code, not rebuilt).
package com.unity3d.player;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
