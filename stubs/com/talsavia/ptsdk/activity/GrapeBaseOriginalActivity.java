/*
 * Stand-in for the gamepad SDK's original base activity (com.talsavia.ptsdk, not available): a
 * plain Activity recorded as the SDK's current activity, like GrapeBaseActivity.
 */
package com.talsavia.ptsdk.activity;

public class GrapeBaseOriginalActivity extends GrapeBaseActivity {
}
