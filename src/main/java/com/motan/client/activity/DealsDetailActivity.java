package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.motan.client.activity5610.R;

import unnamed.DealsDetailView;

/** Hosts a deal's detail and loads the deal in "id". */
public class DealsDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals_detail_layout);
        // The view is bound to the layout root before anything else, because the listeners and the
        // load below both use it.
        DealsDetailView deal = new DealsDetailView(this, findViewById(R.id.deals_detail_root));
        // bindViews leaves the refresh button to setClickListeners
        deal.setClickListeners(deal);
        // The deal to load comes from the "id" extra; the refresh button only works once
        // setClickListeners has run.
        deal.loadDeal(getIntent().getStringExtra("id"));
    }
}
