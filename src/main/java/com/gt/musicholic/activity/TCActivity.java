/*
 * Shows terms and conditions text from a bundled asset file chosen by the current language, under
 * a header whose back and switch MV buttons are turned off. The file is read line by line into the
 * content text view. A public static flag is set true at the end of onCreate and false in
 * onDestroy.
 */
package com.gt.musicholic.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortafen.musicholic.R;
import com.gt.musicholic.item.ItemHeader;
import com.gt.musicholic.manager.SettingManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import lib.gt.util.IOUtil;

public class TCActivity extends MusicholicActivity{
    /**
     * A single flag covers every instance, not a count: destroying any instance clears it.
     */
    public static boolean isCreated=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_tc);

        TextView contentView = (TextView)findViewById(R.id.page_tc_content);
        ItemHeader headerView = (ItemHeader) findViewById(R.id.page_tc_header);

        headerView.setupTitleNavigation(getString(R.string.free_trial_checking_tandc));
        headerView.setBackButtonValid(false);
        headerView.showSwitchMVButton(false);

        InputStream textFileStream = null;
        BufferedReader bufferedReader = null;

        try {
            String filename = "";
            // English gets TC1_en.txt, and every other language gets the b5 file.
            if (SettingManager.getInstance().getCurrentLanguage()
                    == SettingManager.LANGUAGE_TYPE.EN) {
                filename = "TC1_en.txt";
            } else {
                filename = "TC1_b5.txt";
            }

            // Opening a missing asset throws, and the catch below logs it, leaving the content
            // text unset.
            textFileStream = this.getAssets().open(filename);
            if (textFileStream != null) {
                StringBuffer buffer = new StringBuffer();
                bufferedReader = new BufferedReader(new InputStreamReader(
                        textFileStream));

                String lineString;
                while ((lineString = bufferedReader.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back, and the text of a
                    // non-empty file ends with a newline.
                    buffer.append(lineString+"\n");
                }

                contentView.setText(buffer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both close calls run even after a failure, when either reference may still be null;
            // the reader is closed before the stream it wraps.
            IOUtil.closeIOStream(bufferedReader);
            IOUtil.closeIOStream(textFileStream);
        }
        // Reached even when reading failed, since the exception is caught above.
        isCreated=true;
    }

    @Override
    protected void onDestroy() {
        isCreated=false;
        super.onDestroy();
    }
}
