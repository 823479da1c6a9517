/*
 * Lists the districts of a single city and writes the final province, city and county into the
 * shared DataStorage singleton before closing. The city's name and id arrive as extras from the
 * city screen. This screen reuses the area-picking layout but never calls LocationUtil, so the
 * positioning views are only read here and nothing in this class fills them. The back control
 * reopens the city screen and passes the province extras that screen needs to reload its list.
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChooseCountyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tvUnlimited, tvPositioningProvince, tvPositioningCity, tvPositioningCounty, tvHint;
	private ListView listView;
	private List<String> countyLists;
	private int category = 0;
	private Intent intent;
	/**
	 * province and provinceId are carried only so the city screen can be rebuilt on back. city and
	 * cityId come from the extras named cityList and cityIdList, which each hold a single name and
	 * a single id.
	 */
	private String province, city, provinceId, cityId;
	private DataStorage dataStorage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_areas);
		initView();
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
	}

	private void initData() {
		intent = getIntent();
		category = intent.getIntExtra("category", 0);
		province = intent.getStringExtra("province");
		provinceId = intent.getStringExtra("provinceId");
		cityId = intent.getStringExtra("cityIdList");
		city = intent.getStringExtra("cityList");
		dataStorage = DataStorage.getInstance();
		String dbPath = CityUtil.setDB(getApplicationContext());
		// Loading fails when setDB returns "1" or when no city id was passed. countyLists then
		// stays null and only the hint text changes.
		if (!"1".equals(dbPath) && !StringUtils.isEmpty(cityId)) {
			countyLists = CityUtil.getDistrict(dbPath, cityId);
			TextViewAdapter textViewAdapter = new TextViewAdapter(getApplicationContext(), countyLists, 1);
			listView.setAdapter(textViewAdapter);
		} else {
			tvHint.setText(getResources().getText(R.string.failed_to_get_the_city_data));
		}
		// The unlimited option is shown only for category 1, the same rule the province and city
		// screens use.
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
			// This clears the areas flag and sets the unlimited flag, but it does not reset the
			// province, city or county already held in DataStorage.
			dataStorage.setAreas(false);
			dataStorage.setUnlimitedAreas(true);
			finish();
			break;
		case R.id.choose_areas_ll_positioning:
			// Reads the located city into a local. onItemClick stores whatever the city field holds when it runs.
			String positioningCity = tvPositioningCity.getText().toString();
			if (!StringUtils.isEmpty(positioningCity)) {
				// Categories 1 and 3 store the located province, city and county. Category 2, or
				// any other value, writes nothing, yet the screen still finishes below.
				if ((category == 1) | (category == 3)) {
					dataStorage.setUnlimitedAreas(false);
					dataStorage.setAreas(true);
					dataStorage.setProvince(tvPositioningProvince.getText().toString());
					dataStorage.setCity(positioningCity);
					dataStorage.setCounty(tvPositioningCounty.getText().toString());
				} else if (category == 2) {

				}
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.not_yet_get_location_address),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_title_bar_left:
			// The city screen finished when it opened this one, so it is recreated with the
			// province, provinceId and category that its initData reads.
			intent = new Intent(ChooseCountyActivity.this, ChooseCityActivity.class);
			intent.putExtra("province", province);
			intent.putExtra("provinceId", provinceId);
			intent.putExtra("category", category);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes countyLists, the same list given to the adapter. Province
		// and city come from the extras, so the county is always stored with the city its list was
		// loaded for. For example, tapping row 2 stores the passed city together with
		// countyLists.get(2).
		dataStorage.setUnlimitedAreas(false);
		dataStorage.setAreas(true);
		dataStorage.setProvince(province);
		dataStorage.setCity(city);
		dataStorage.setCounty(countyLists.get(position));
		finish();
	}

}
