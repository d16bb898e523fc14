/*
 * Once the engine's onCreate has run, the activity hands itself to NativeUtil, whose static
 * helpers then work through it.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.util.NativeUtil;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeUtil.init(this);
    }
}
