/*
 * Stand-in for the gamepad SDK's core (com.talsavia.ptsdk, not available): the test screens only
 * create it, and there is no device layer behind it here.
 */
package com.talsavia.ptsdk.activity;

public class MainCore {
}
