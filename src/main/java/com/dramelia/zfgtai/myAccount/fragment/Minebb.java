/*
 * Shows the authpay02 layout as its own screen, with no logic besides setting the content view.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.dramelia.zfgtai.R;

public class Minebb extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authpay02);
    }

}
