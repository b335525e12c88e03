/*
 * Stand-in for the gamepad SDK's native base activity (com.talsavia.ptsdk, not available): a plain
 * Activity recorded as the SDK's current activity, like GrapeBaseActivity.
 */
package com.talsavia.ptsdk.activity;

public class GrapeBaseBRKNativeActivity extends GrapeBaseActivity {
}
