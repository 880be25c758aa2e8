/*
 * Declares an activity that only runs the base AppCompatActivity creation and adds nothing of its
 * own.
 */
package com.ixranex.localAuth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
