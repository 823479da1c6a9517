/*
 * Shows the cities of one province, which the province screen picked and passed in as extras, and
 * records the user's area choice in the shared DataStorage singleton before closing. onCreate sets
 * up the views and starts a location lookup through LocationUtil, which fills the three
 * positioning text views. initData then loads city names and ids from the local database in
 * matching order. A tapped city either goes on to the county screen or is stored directly. The
 * back control rebuilds the province screen, because each picker step finishes itself after it
 * launches the next one.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.TextViewAdapter;
import com.dy.yirenyibang.utils.CityUtil;
import com.dy.yirenyibang.utils.LocationUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tvUnlimited, tvPositioningProvince, tvPositioningCity, tvPositioningCounty, tvHint;
	private ListView listView;
	/**
	 * Both lists are filled from the same provinceId, and onItemClick reads them at the same
	 * position, so entry i of one is assumed to describe entry i of the other.
	 */
	private List<String> cityLists, cityIdLists;
	private int category = 0;
	private Intent intent;
	/**
	 * singon holds the type name looked up for the province. onItemClick only stores or forwards a
	 * city when singon is non-null, and shows a failure toast otherwise.
	 */
	private String singon, province, provinceId;
	private DataStorage dataStorage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_areas);
		initView();
		// initData must run after initView, because it sets the adapter on listView and toggles
		// tvUnlimited, and both are looked up there.
		initData();
	}

	private void initView() {
		LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		ll_left.setOnClickListener(this);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		iv_left.setBackgroundResource(R.drawable.home_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title.setText(getResources().getText(R.string.choose_home));
		tvUnlimited = (TextView) findViewById(R.id.choose_areas_unlimited);
		tvUnlimited.setOnClickListener(this);
		LinearLayout llPositioning = (LinearLayout) findViewById(R.id.choose_areas_ll_positioning);
		llPositioning.setOnClickListener(this);
		tvPositioningProvince = (TextView) findViewById(R.id.choose_areas_tv_province);
		tvPositioningCity = (TextView) findViewById(R.id.choose_areas_tv_city);
		tvPositioningCounty = (TextView) findViewById(R.id.choose_areas_tv_county);
		tvHint = (TextView) findViewById(R.id.choose_areas_tv_hint);
		tvHint.setText(getResources().getText(R.string.area_selection));
		listView = (ListView) findViewById(R.id.cloose_areas_listView);
		listView.setOnItemClickListener(this);
		// LocationUtil is given the three positioning views to fill once a location arrives, and
		// onDestroy stops it.
		LocationUtil.getInstance().init(getApplicationContext(), tvPositioningProvince, tvPositioningCity,
				tvPositioningCounty);
	}

	private void initData() {
		intent = getIntent();
		category = intent.getIntExtra("category", 0);
		provinceId = intent.getStringExtra("provinceId");
		province = intent.getStringExtra("province");
		dataStorage = DataStorage.getInstance();
		String dbPath = CityUtil.setDB(getApplicationContext());
		// A setDB result of "1" is treated as a failure, and so is a missing provinceId. In either
		// case only the hint text changes and no adapter is set.
		if (!"1".equals(dbPath) && !StringUtils.isEmpty(provinceId)) {
			cityLists = CityUtil.getCitySet(dbPath, provinceId);
			cityIdLists = CityUtil.getCityId(dbPath, provinceId);
			singon = CityUtil.getTypeName(dbPath, provinceId);
			TextViewAdapter textViewAdapter = new TextViewAdapter(getApplicationContext(), cityLists, 1);
			listView.setAdapter(textViewAdapter);
		} else {
			tvHint.setText(getResources().getText(R.string.failed_to_get_the_city_data));
		}
		// The unlimited option appears only when category is 1. Any other value hides it,
		// including the default 0 used when no extra was passed.
		if (category == 1) {
			tvUnlimited.setVisibility(View.VISIBLE);
		} else {
			tvUnlimited.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_areas_unlimited:
			// This stores the province chosen earlier but leaves city and county as DataStorage
			// already held them.
			dataStorage.setAreas(true);
			dataStorage.setProvince(province);
			finish();
			break;
		case R.id.choose_areas_ll_positioning:
			String pro = tvPositioningProvince.getText().toString();
			String city = tvPositioningCity.getText().toString();
			String county = tvPositioningCounty.getText().toString();
			// Only the city text decides whether a location has arrived. Province and county are
			// copied as they stand, even if empty.
			if (!StringUtils.isEmpty(city)) {
				dataStorage.setUnlimitedAreas(false);
				dataStorage.setAreas(true);
				dataStorage.setProvince(pro);
				dataStorage.setCity(city);
				dataStorage.setCounty(county);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.not_yet_get_location_address),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_title_bar_left:
			// The province screen finished when it opened this one, so it is recreated here with
			// the same category.
			intent = new Intent(ChooseCityActivity.this, ChooseProvinceActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the end of the id list are ignored, so a tap never reads an id that
		// does not exist.
		if (position < cityIdLists.size()) {
			String city = cityLists.get(position);
			// A city with counties goes on to the county screen, which stores the whole area.
			String cityId = cityIdLists.get(position);
			// This opens the database path again and queries the city's districts. A non-empty
			// result forwards the city name and id under the cityList and cityIdList keys, which
			// the county screen reads.
			if (singon != null && !CityUtil.getDistrict(CityUtil.setDB(getApplicationContext()), cityId).isEmpty()) {
				intent = new Intent(ChooseCityActivity.this, ChooseCountyActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("province", province);
				intent.putExtra("provinceId", provinceId);
				intent.putExtra("cityIdList", cityId);
				intent.putExtra("cityList", city);
				startActivity(intent);
				finish();
				return;
			}
			// This branch runs when the city has no districts, and the area is stored with a null
			// county.
			if (singon != null) {
				dataStorage.setUnlimitedAreas(false);
				dataStorage.setAreas(true);
				dataStorage.setProvince(province);
				dataStorage.setCity(city);
				dataStorage.setCounty(null);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.select_local_failure),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates that were started in initView.
		LocationUtil.getInstance().stop();
	}
}
