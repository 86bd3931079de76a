/*
 * Starts a LocationHelper with this activity as its listener. When a fix with an address arrives,
 * it writes the address into addressText and enables the use button. A click on either button
 * returns RESULT_OK carrying either that text or a delete flag.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity5610.R;

import unnamed.LocationHelper;

/**
 * Location picker: shows the address of the device's fix; "use" returns it as "adress", "delete"
 * returns "delete" = true (no location).
 */
public class LocationActivity extends Activity implements BDLocationListener, View.OnClickListener {

    private LocationHelper locator;
    private TextView addressText;
    private View useButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        addressText = (TextView) findViewById(R.id.location_address);
        useButton = findViewById(R.id.location_use);
        useButton.setOnClickListener(this);
        findViewById(R.id.location_delete).setOnClickListener(this);
        locator = new LocationHelper(this, this);
        locator.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix, or one without an address, shows the error text but leaves the helper
        // running, so a later fix can still fill the address.
        if (location == null || location.getAddrStr() == null) {
            addressText.setText(R.string.get_location_error);
            return;
        }
        addressText.setText(location.getAddrStr());
        useButton.setEnabled(true);
        // Updates stop after the first good address, so the shown text stays fixed until the user
        // chooses.
        locator.stop();
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // Any view other than useButton, which here means the delete button, takes the else
        // branch.
        if (v == useButton) {
            result.putExtra("adress", addressText.getText().toString());
        } else {
            result.putExtra("delete", true);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        // This runs even when onReceiveLocation already stopped the helper, so on that path stop
        // is called a second time.
        locator.stop();
        super.onDestroy();
    }
}
