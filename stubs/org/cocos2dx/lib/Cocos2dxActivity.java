// Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here: a plain
// Activity whose static getContext() returns the activity that was created last.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Cocos2d-x's activity, this onCreate loads no native code and builds no GL view.
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
