package com.galretec.recipes.app.iap.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.galretec.recipes.app.iap.util.Navigator;

/**
 * Base of the screens that can start a purchase.
 */
public class BlundellActivity extends AppCompatActivity {

    protected Navigator navigate() {
        return new Navigator(this);
    }

    protected void popToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
