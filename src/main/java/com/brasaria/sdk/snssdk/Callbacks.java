/*
 * Declares the callback interface that receives an Intent when a request finishes.
 */
package com.brasaria.sdk.snssdk;

import android.content.Intent;

public class Callbacks {

    public interface RequestCallback {
        void requestComplete(Intent intent);
    }
}
