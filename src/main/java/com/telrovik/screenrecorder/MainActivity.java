/*
 * Inflates activity_main and wires btn_record so that each tap starts
 * ScreenRecordPermissionPromptActivity with record type 0 and in_order_to_live false.
 */
package com.telrovik.screenrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.screen.recorder.tio.R;
import com.telrovik.screenrecorder.ui.ScreenRecordPermissionPromptActivity;

/** Opened by the splash; its button asks to record. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record type 0 makes the prompt require audio and both storage permissions, while
                // type 1 needs storage only, as the prompt's tests check.
                startActivity(new Intent(MainActivity.this, ScreenRecordPermissionPromptActivity.class)
                        .putExtra("record_type", 0).putExtra("in_order_to_live", false));
            }
        });
    }
}
