/*
 * Shows the main tab page layout after the shared base setup of orientation, language and song id.
 */
package com.gt.musicholic.activity;

import android.os.Bundle;

import com.dortafen.musicholic.R;

public class MainActivity extends MusicholicActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.page_main_tab);

    }
}
