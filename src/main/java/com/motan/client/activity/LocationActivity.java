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

/** Location picker: shows the address found and returns it as "adress", or "delete" = true to drop it. */
public class LocationActivity extends Activity implements BDLocationListener, View.OnClickListener {
    private LocationHelper locationHelper;
    private TextView addressText;
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        addressText = (TextView) findViewById(R.id.location_address_tv);
        findViewById(R.id.location_ok).setOnClickListener(this);
        findViewById(R.id.location_delete).setOnClickListener(this);
        locationHelper = new LocationHelper(this, this);
        locationHelper.start();
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent().putExtra("adress", address).putExtra("delete", v.getId() == R.id.location_delete);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || location.getAddrStr() == null) {
            addressText.setText(R.string.get_location_error);
        } else {
            address = location.getAddrStr();
            addressText.setText(address);
            locationHelper.stop();
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    protected void onDestroy() {
        locationHelper.stop();
        super.onDestroy();
    }
}
