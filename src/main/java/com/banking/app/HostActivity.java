package com.banking.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A plain activity that hosts a fragment of the app.
 */
public class HostActivity extends AppCompatActivity {
}
