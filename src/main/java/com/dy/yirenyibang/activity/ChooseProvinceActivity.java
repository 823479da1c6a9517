/*
 * Forms the first step of the area picker. It lists every province from the local database, and a
 * tap opens the city screen with that province's name and id, then finishes this screen. It also
 * starts LocationUtil, so the located province, city and county can be taken in a single tap. When
 * category is 1 it offers an unlimited choice that clears the stored area. Every choice is written
 * to the DataStorage singleton.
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

public class ChooseProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tvUnlimited, tvPositioningProvince, tvPositioningCity, tvPositioningCounty, tvHint;
	private ListView listView;
	private List<String> provinceLists, provinceIdLists;
	private Intent intent;
	/**
	 * ll_left and iv_left are kept as fields because initListener, not initView, attaches their
	 * click handler and their icon.
	 */
	private LinearLayout ll_left;
	private ImageView iv_left;
	private int category = 0;
	private DataStorage dataStorage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_areas);
		initView();
		initData();
		// initListener must follow initView, whose lookups it uses. initData runs between the two,
		// so the list adapter is already set when the item listener is attached.
		initListener();
	}

	private void initView() {
		ll_left = (LinearLayout) findViewById(R.id.ll_title_bar_left);
		iv_left = (ImageView) findViewById(R.id.iv_title_bar_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title.setText(getResources().getText(R.string.choose_home));
		tvUnlimited = (TextView) findViewById(R.id.choose_areas_unlimited);
		LinearLayout llPositioning = (LinearLayout) findViewById(R.id.choose_areas_ll_positioning);
		llPositioning.setOnClickListener(this);
		tvPositioningProvince = (TextView) findViewById(R.id.choose_areas_tv_province);
		tvPositioningCity = (TextView) findViewById(R.id.choose_areas_tv_city);
		tvPositioningCounty = (TextView) findViewById(R.id.choose_areas_tv_county);
		LocationUtil.getInstance().init(getApplicationContext(), tvPositioningProvince, tvPositioningCity,
				tvPositioningCounty);
		tvHint = (TextView) findViewById(R.id.choose_areas_tv_hint);
		tvHint.setText(getResources().getText(R.string.area_selection));
		listView = (ListView) findViewById(R.id.cloose_areas_listView);
	}

	private void initListener() {
		ll_left.setOnClickListener(this);
		iv_left.setBackgroundResource(R.drawable.home_back);
		tvUnlimited.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		intent = getIntent();
		category = intent.getIntExtra("category", 0);
		String dbPath = CityUtil.setDB(getApplicationContext());
		// Only a setDB result of "1" counts as failure here. There is no passed id to check,
		// unlike on the city and county screens.
		if (!"1".equals(dbPath)) {
			provinceLists = CityUtil.getProSet(dbPath);
			// Names and ids come from two separate queries, and onItemClick pairs them by index.
			provinceIdLists = CityUtil.getProId(dbPath);
			TextViewAdapter textViewAdapter = new TextViewAdapter(getApplicationContext(), provinceLists, 1);
			listView.setAdapter(textViewAdapter);
		} else {
			tvHint.setText(getResources().getText(R.string.failed_to_get_the_city_data));
		}
		// dataStorage is assigned after the database work but still inside onCreate, so no click
		// handler can see it as null.
		dataStorage = DataStorage.getInstance();
		if (category == 1) {
			tvUnlimited.setVisibility(View.VISIBLE);
		} else {
			tvUnlimited.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_areas_ll_positioning:
			String province = tvPositioningProvince.getText().toString();
			String city = tvPositioningCity.getText().toString();
			String county = tvPositioningCounty.getText().toString();
			// A location counts as found once the city text is non-empty.
			if (!StringUtils.isEmpty(city)) {
				dataStorage.setAreas(true);
				dataStorage.setUnlimitedAreas(false);
				dataStorage.setProvince(province);
				dataStorage.setCity(city);
				dataStorage.setCounty(county);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getText(R.string.not_yet_get_location_address),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.choose_areas_unlimited:
			// This is the only choice that also sets province, city and county to null, so no
			// earlier area survives it.
			dataStorage.setAreas(false);
			dataStorage.setUnlimitedAreas(true);
			dataStorage.setProvince(null);
			dataStorage.setCity(null);
			dataStorage.setCounty(null);
			finish();
			break;
		case R.id.ll_title_bar_left:
			// Back simply finishes, because there is no earlier picker screen to rebuild.
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the end of the id list are ignored.
		if (position < provinceIdLists.size()) {
			intent = new Intent(ChooseProvinceActivity.this, ChooseCityActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("provinceId", provinceIdLists.get(position));
			intent.putExtra("province", provinceLists.get(position));
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in initView. The city screen calls init again on its
		// own.
		LocationUtil.getInstance().stop();
	}
}
