/*
 * Collects search filters for help posts: a post type from a radio group, a channel grid, and a
 * fixed goods-category grid shown only for type 2. It also takes a province and city picked on
 * another screen. On creation it requests the channel list and appends the reply to the grid's
 * data. onStart reads the picked area through DataStorage flags and strips administrative suffixes
 * for display. Confirming passes the lists, pubTypeId, the area and type "3" to
 * HelpPersonListActivity and closes this screen.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.adapter.SearchCbAdapter;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.TerritoryItem;
import com.dy.yirenyibang.network.netapi.HelpOneselfChannelHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.photoview.activity.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout llSearch; // 搜索入口
    private LinearLayout llGood;  // 物品分类父容器
    private NoScrollGridView gvCb;  // 帮扶帖子复选框
    private NoScrollGridView gvGoodCb;  // 物品分类复选框
    private LinearLayout llPositon;  // 城市选择容器
    private TextView tvProvince;  // 显示省份
    private TextView tvCity;  // 显示城市
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private RadioGroup radioGroup; // 帮扶帖子类型Rg

    private DataStorage dataStorage;

    /**
     * Starts with an "all" entry whose bid is "-1", and server channels are appended after it.
     * searchCbAdapter holds this same list object, so changes appear after notifyDataSetChanged.
     */
    private ArrayList<TerritoryItem> territoryItems; // 帮扶帖子类型的数据集合
    private ArrayList<TerritoryItem> goodsList; // 物品分类的数据集合
    private SearchCbAdapter searchCbAdapter; //帮扶帖子类型的适配器
    /**
     * The radio button checked at start. onCheckedChanged greys it on every change, so it must be
     * set before the listener can fire.
     */
    private RadioButton radioButton;
    /**
     * Index of the checked child in radioGroup, where 2 selects goods categories. It starts at 0,
     * matching the first button checked in initData.
     */
    private int pubTypeId; // 帖子类型id

    /**
     * Null until the first onStart sets it to the "no limit" text; stripped names replace it after
     * an area is picked.
     */
    private String province;  // 省
    private String city;  // 市

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);
        
        initView();
        initData();
        initListener();

		// Requests the channel list. The reply or error comes back to the onEventMainThread
		// methods, so the EventBus registration above must come first.
		new HelpOneselfChannelHandler(this).execute();
    }

    /**
     * 获取渠道信息反馈码
     */
    public void onEventMainThread(CommonListModel commonListModel) {
        if ("helpOneselfChannelProtocol".equals(commonListModel.getTag())) {
            List<TerritoryItem> infoLists = commonListModel.getList();
            // Skips appending when every received item is already in the list, judged by
            // TerritoryItem's equality. This keeps a repeated reply from doubling the grid, while
            // a reply that is only partly new is appended whole.
            if (!territoryItems.containsAll(infoLists)) {
                territoryItems.addAll(infoLists);
            }

            searchCbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取渠道信息反馈码
     */
    public void onEventMainThread(ErrorMsg errorMsg) {
        // Errors with other tags belong to other requests and are ignored.
        if ("helpOneselfChannelProtocol".equals(errorMsg.getTag())) {
            Toast.makeText(mcontext, errorMsg.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }

    private void initView() {
        llSearch = (LinearLayout) findViewById(R.id.search_ll_search);
        llGood = (LinearLayout) findViewById(R.id.search_ll_good);
        gvCb = (NoScrollGridView) findViewById(R.id.search_gv_cb);
        gvGoodCb = (NoScrollGridView) findViewById(R.id.search_gv_good_cb);
        llPositon = (LinearLayout) findViewById(R.id.search_ll_position);
        tvProvince = (TextView) findViewById(R.id.search_tv_province);
        tvCity = (TextView) findViewById(R.id.search_tv_city);

        ll_left = (LinearLayout) findViewById(R.id.ll_title_bar_left_tv);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_title_bar_left_tv);
        iv_left.setBackgroundResource(R.drawable.home_back);

        ll_right = (LinearLayout) findViewById(R.id.ll_title_bar_right_tv);
        TextView tv_right = (TextView) findViewById(R.id.tv_title_bar_right_tv);
        tv_right.setText(getResources().getText(R.string.ok));

        TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_title_tv);
        tv_title.setText(getResources().getText(R.string.search));

        radioGroup = (RadioGroup) findViewById(R.id.search_rg);
    }

    private void initData() {
        dataStorage = DataStorage.getInstance();
        territoryItems = new ArrayList<>();

        TerritoryItem territoryTotal = new TerritoryItem();
        territoryTotal.setName(String.valueOf(getResources().getText(R.string.all)));
        // "-1" marks the "all" entry in both lists; the goods categories after it are numbered 0
        // to 5.
        territoryTotal.setBid("-1");
        territoryItems.add(territoryTotal);

        searchCbAdapter = new SearchCbAdapter(this, territoryItems);
        gvCb.setAdapter(searchCbAdapter);

        goodsList = new ArrayList<>();
        TerritoryItem goodTotal = new TerritoryItem();
        goodTotal.setName("全部");
        goodTotal.setBid("-1");
        TerritoryItem good1 = new TerritoryItem();
        good1.setName("衣服");
        good1.setBid("0");
        TerritoryItem good2 = new TerritoryItem();
        good2.setName("书籍");
        good2.setBid("1");
        TerritoryItem good3 = new TerritoryItem();
        good3.setName("电子产品");
        good3.setBid("2");
        TerritoryItem good4 = new TerritoryItem();
        good4.setName("家用电器");
        good4.setBid("3");
        TerritoryItem good5 = new TerritoryItem();
        good5.setName("儿童用品");
        good5.setBid("4");
        TerritoryItem good6 = new TerritoryItem();
        good6.setName("其他");
        good6.setBid("5");

        goodsList.add(goodTotal);
        goodsList.add(good1);
        goodsList.add(good2);
        goodsList.add(good3);
        goodsList.add(good4);
        goodsList.add(good5);
        goodsList.add(good6);

        SearchCbAdapter searchGoodCbAdapter = new SearchCbAdapter(this, goodsList);
        gvGoodCb.setAdapter(searchGoodCbAdapter);

        // The first child is checked here, before initListener sets the listener, so
        // onCheckedChanged does not run for this initial state.
        View v = radioGroup.getChildAt(0);
        // pubTypeId is still 0 at this point, so the goods grid starts hidden.
        if (pubTypeId == 2)// 物品分类
        {
            llGood.setVisibility(View.VISIBLE);
        } else {
            llGood.setVisibility(View.GONE);
        }
        if (v != null && v instanceof RadioButton) {
            radioButton = (RadioButton) v;
            radioButton.setChecked(true);
            radioButton.setTextColor(getResources().getColor(R.color.line_red));
        }
    }

    private void initListener() {
        llSearch.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        llPositon.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll_search:  // 搜索
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);

                startActivity(intent);
                break;

            case R.id.search_ll_position:  // 选择城市
                intent = new Intent(SearchActivity.this, ChooseProvinceActivity.class);
                intent.putExtra("category", 1);
                startActivity(intent);
                break;

            case R.id.ll_title_bar_left_tv:  // 返回按钮
                finish();
                break;

            case R.id.ll_title_bar_right_tv:  // 确定按钮
                intent = new Intent(SearchActivity.this, HelpPersonListActivity.class);
                // Passes the whole channel list under this key, including the "all" entry.
                intent.putExtra("channelCategoryMap", territoryItems);
                intent.putExtra("pubTypeId", pubTypeId);
                if (pubTypeId == 2)// 物品分类
                {
                    intent.putExtra("goodCategoryMap", goodsList);
                }
                // Province is passed only when it is non-null and differs from the "no limit"
                // text.
                if (null != province && !getResources().getText(R.string.no_limit).equals(province))// 省分 (未选择不限时)
                {
                    intent.putExtra("province", province);
                }
                if (StringUtils.isNotEmpty(city))// 城市
                {
                    intent.putExtra("city", city);
                }

                intent.putExtra("type", "3");// 3 表示从“搜索”进入帮扶帖子列表
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On the first start province is null, so the screen shows "no limit". The same reset also
        // runs when either DataStorage flag is set, before the branches below apply the new
        // choice.
        if (province == null || dataStorage.isUnlimitedAreas() || dataStorage.isAreas()) {
            province = String.valueOf(getResources().getText(R.string.no_limit));
            city = "";
            tvProvince.setText(getResources().getText(R.string.no_limit));  // 显示默认省份
            tvCity.setText("");  // 默认城市为空
        }
        // Each flag is cleared once read, so a later onStart without a new pick keeps the current
        // values.
        if (dataStorage.isUnlimitedAreas()) {  // 选择取消不限时，显示不限
            dataStorage.setUnlimitedAreas(false);
            tvProvince.setText(getResources().getText(R.string.no_limit));  // 显示默认省份
            tvCity.setText("");
        } else if (dataStorage.isAreas()) {
            dataStorage.setAreas(false);
            String dataStorageProvince = dataStorage.getProvince();
            // If the picked province is empty, the "no limit" values set above remain. For
            // example, "广西壮族自治区" loses "自治区" and then "壮族" and shows "广西", and "广东省" shows "广东".
            if (StringUtils.isNotEmpty(dataStorageProvince)) {
                province = dataStorageProvince;
                province = province.replace("市", "").replace("省", "").replace("自治区", "").replace("特别行政区", "")
                        .replace("回族", "").replace("壮族", "").replace("维吾尔", "");
                tvProvince.setText(province);
            }

            String dataStorageCity = dataStorage.getCity();
            if (StringUtils.isNotEmpty(dataStorageCity)) {
                city = dataStorageCity;
                // City stripping also drops "县" and "区" after "自治区" and "特别行政区" are removed, so
                // "广州市" shows "广州".
                city = city.replace("自治区", "").replace("特别行政区", "")
                        .replace("市", "").replace("省", "").replace("县", "").replace("区", "").replace("回族", "")
                        .replace("壮族", "").replace("维吾尔", "");
                tvCity.setText(city);
            }
        }
        // Clears the shared picked area so it cannot be applied again on a later start.
        dataStorage.setProvince(null);
        dataStorage.setCity(null);
        dataStorage.setCounty(null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count = group.getChildCount();
        radioButton.setTextColor(getResources().getColor(R.color.text_95));
        int position = -1;
        // position is the child index, so children that are not RadioButtons still count toward
        // it.
        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof RadioButton) {
                RadioButton rb = (RadioButton) v;
                if (rb.isChecked()) {
                    position = i;
                    // For example, checking the third child gives position 2, which shows the
                    // goods grid and becomes pubTypeId 2.
                    if (position == 2)// 物品分类
                    {
                        llGood.setVisibility(View.VISIBLE);
                    } else {
                        llGood.setVisibility(View.GONE);
                    }
                    rb.setTextColor(getResources().getColor(R.color.line_red));
                } else {
                    rb.setTextColor(getResources().getColor(R.color.text_95));
                }
            }
        }
        // position stays -1 when no RadioButton is checked, and pubTypeId then keeps its last
        // value.
        if (position != -1) {
            pubTypeId = position;
        }
    }
}
