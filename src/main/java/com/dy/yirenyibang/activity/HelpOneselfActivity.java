/*
 * Shows the help-myself tab, where a user picks a channel and a type (event or donation) and then
 * starts publishing. On creation it requests the channel list. The EventBus reply fills parallel
 * arrays of names and ids, and these feed a selection dialog. The publish button maps the cached
 * auth code to a tag, and the tag picks an authentication chooser, a post screen for the type, an
 * account hint or an identity form. Logged-out users are sent to login instead. logInState is
 * reread on resume; auth type, user type and login state are reread after a login result and in
 * onNewIntent. The other tab buttons open their screen and finish this one.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dy.yirenyibang.R;
import com.dy.yirenyibang.model.CommonListModel;
import com.dy.yirenyibang.model.TerritoryItem;
import com.dy.yirenyibang.network.netapi.HelpOneselfChannelHandler;
import com.dy.yirenyibang.network.netmodel.ErrorMsg;
import com.dy.yirenyibang.utils.ConstantValue;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * A single click listener serves the tab bar, both selectors and the publish button;
 * btnHelpOneself, this screen's own tab, has no case in onClick, so its clicks do nothing.
 */
public class HelpOneselfActivity extends BaseActivity implements View.OnClickListener {

    private Button btnHelpPerson; // 帮助别人
    private Button btnHelpOneself; // 帮助自己
    private Button btnCircle; // 圈子
    private Button btnMe; // 我

    private ImageButton ibStartPublishing; // 开始发布

    private TextView tvTerritory; // 频道
    private TextView tvType; // 类型

    private Intent intent; // 意图

    private boolean logInState; // 登录状态
    /**
     * strTerritory and strTerritoryId are parallel: index i of each comes from the same channel
     * item, so one dialog position indexes both. Both stay null until a reply with a list arrives.
     */
    private String[] strTerritory;
    private String[] strTerritoryId;
    private String[] strTypes; // 类型

    /**
     * The publish handler maps "0" to "4" and "1000" to tags; any other value leaves the tag at
     * -1, which starts nothing.
     */
    private String authType; // 是否实名认证标识
    /**
     * Picks the identity form for tag 5: "1" opens the personal form and "2" the organization
     * form; other values start nothing.
     */
    private String userType; // 个人或组织

    private String channelId; // 频道ID
    /**
     * The dialog position of the chosen type, 0 for event and 1 for donation, matching the order
     * of strTypes.
     */
    private int categoryType; // 类型

    private boolean isExit = false; // 是否退出
    /**
     * Guards retries of the channel request. It starts false because onCreate has already sent a
     * request, a retry clears it, and either reply sets it again.
     */
    private boolean isTerritory = false; // 频道请求是否已返回


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the request at the end of onCreate lets its reply reach the handlers
        // below.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_help_oneself);

        initView();
        initData();
        initListener();

        // The first channel-list request; its result comes back through one of the two
        // onEventMainThread methods.
        HelpOneselfChannelHandler helpOneselfChannelHandler = new HelpOneselfChannelHandler(this);
        helpOneselfChannelHandler.execute();
    }


    private void initView() {
        btnHelpPerson = (Button) findViewById(R.id.rb_help_person);
        btnHelpOneself = (Button) findViewById(R.id.rb_help_oneself);
        btnCircle = (Button) findViewById(R.id.rb_circle);
        btnMe = (Button) findViewById(R.id.rb_me);

        tvTerritory = (TextView) findViewById(R.id.help_oneself_tv_territory);
        tvType = (TextView) findViewById(R.id.help_oneself_tv_type);

        ibStartPublishing = (ImageButton) findViewById(R.id.help_oneself_ib_start_publishing);
    }

    private void initListener() {
        btnHelpPerson.setOnClickListener(HelpOneselfActivity.this);
        btnHelpOneself.setOnClickListener(HelpOneselfActivity.this);
        btnCircle.setOnClickListener(HelpOneselfActivity.this);
        btnMe.setOnClickListener(HelpOneselfActivity.this);

        tvTerritory.setOnClickListener(HelpOneselfActivity.this);
        tvType.setOnClickListener(HelpOneselfActivity.this);

        ibStartPublishing.setOnClickListener(HelpOneselfActivity.this);
    }

    private void initData() {
        btnHelpOneself.setTextColor(getResources().getColor(R.color.text_fa193e));
        btnHelpOneself.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.home_helpme_selected), null, null);
        tvType.setText(getResources().getString(R.string.donate));
        // Pairs with the donate label set above, since position 1 in strTypes is donate.
        categoryType = 1;

        strTypes = new String[]{getResources().getString(R.string.event), getResources().getString(R.string.donate)};
        // These two values are cached here and refreshed only after a login result or in
        // onNewIntent.
        authType = DataStorage.getInstance().getAuthType();
        userType = DataStorage.getInstance().getUserType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading on every resume picks up a login or logout done on another screen.
        logInState = DataStorage.getInstance().isLogin(); // 判断是否登录
    }

    public void onEventMainThread(CommonListModel list) {
        // This is set before the tag check, so any CommonListModel event re-enables the retry,
        // whatever its tag.
        isTerritory = true;
        if ("helpOneselfChannelProtocol".equals(list.getTag())) {

            List<TerritoryItem> infoLists = list.getList();

            // A null list keeps the earlier arrays; an empty list yields zero-length arrays, which
            // the territory click treats as having no data.
            if (infoLists != null) {

                strTerritory = new String[infoLists.size()];
                strTerritoryId = new String[infoLists.size()];

                for (int i = 0; i < infoLists.size(); i++) {
                    strTerritory[i] = infoLists.get(i).getName();
                    strTerritoryId[i] = infoLists.get(i).getBid();
                }
            }

        }
    }

    public void onEventMainThread(ErrorMsg object) {
        // Any ErrorMsg re-enables the retry, but only the channel error is shown.
        isTerritory = true;
        if ("helpOneselfChannelProtocol".equals(object.getTag())) {
            Toast.makeText(mcontext, object.getErrorString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab switch opens the target screen with no animation and finishes this one, so
            // this screen is not left under the next tab.
            case R.id.rb_help_person: // 帮助别人
                intent = new Intent(HelpOneselfActivity.this,HelpPersonActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                HelpOneselfActivity.this.finish();
                break;

            case R.id.rb_circle: // 圈子
                intent = new Intent(HelpOneselfActivity.this,CircleActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                HelpOneselfActivity.this.finish();
                break;

            case R.id.rb_me: // 我
                // A logged-out user is sent to login for a result; onActivityResult then opens the
                // user screen if login succeeds.
                if (logInState) {
                    intent = new Intent(HelpOneselfActivity.this, UserActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(0,0);
                    HelpOneselfActivity.this.finish();
                } else {
                    intent = new Intent(HelpOneselfActivity.this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN_TO_USER);
                }
                break;

            case R.id.help_oneself_tv_territory:

                // The dialog appears only once channels have loaded. Otherwise a hint is shown,
                // and a new request goes out only if the previous one has answered.
                if (strTerritory != null && strTerritory.length > 0) {
                    new MaterialDialog.Builder(this)
                            .title(getResources().getText(R.string.territory_selection))
                            .items(strTerritory)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    tvTerritory.setText(text);
                                    // which is the dialog position, and it is valid in
                                    // strTerritoryId because both arrays were filled from the same
                                    // list.
                                    channelId = strTerritoryId[which];
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_is_field_information), Toast.LENGTH_SHORT).show();
                    if (isTerritory) {
                        isTerritory = false;
                        HelpOneselfChannelHandler helpOneselfChannelHandler = new HelpOneselfChannelHandler(this);
                        helpOneselfChannelHandler.execute();
                    }
                }


                break;

            case R.id.help_oneself_tv_type: // 类型
                new MaterialDialog.Builder(this)
                        .title(getResources().getText(R.string.type_selection))
                        .items(strTypes)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                tvType.setText(text);
                                // Stores the position, so 0 means event and 1 means donation, as
                                // the publish switch expects.
                                categoryType = which;
                            }
                        })
                        .show();
                break;

            case R.id.help_oneself_ib_start_publishing: // 开始发布
                // Analytics parameters; only the logged-out branch adds a result entry, so a
                // logged-in tap reports an empty map.
                Map<String, String> hashMap = new HashMap<String, String>(); // 用于统计

                // With no channel chosen, or after onNewIntent has cleared it, the method returns
                // before any screen opens or any analytics event is sent.
                if (StringUtils.isEmpty(channelId)) {
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_select_a_field), Toast.LENGTH_LONG).show();
                    return;
                }

                if (logInState) {
                    // Translates the auth code string into a tag: "1" becomes 2, "4" becomes 5 and
                    // "1000" becomes 0. The tag then picks the screen below.
                    int authTypeTag = -1;
                    switch (authType) {
                        case "0":
                            authTypeTag = 1;
                            break;
                        case "1":
                            authTypeTag = 2;
                            break;
                        case "2":
                            authTypeTag = 3;
                            break;
                        case "3":
                            authTypeTag = 4;
                            break;
                        case "4":
                            authTypeTag = 5;
                            break;
                        case "1000":
                            authTypeTag = 0;
                            break;
                    }

                    // Tags 0 and 1 open the authentication chooser with the channel and type; 2
                    // and 4 go straight to the post screen; 3 shows an account hint; 5 opens an
                    // identity form; -1 matches nothing.
                    switch (authTypeTag) {
                        case 0:
                            intent = new Intent(getApplicationContext(), ChooseAuthenticationActivity.class);
                            intent.putExtra("channelId", channelId);
                            intent.putExtra("categoryType", categoryType);
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(getApplicationContext(), ChooseAuthenticationActivity.class);
                            intent.putExtra("channelId", channelId);
                            intent.putExtra("categoryType", categoryType);
                            startActivity(intent);
                            break;
                        case 2:

                            // categoryType picks which post screen opens, and a value other than 0
                            // or 1 opens nothing; both screens receive category 0.
                            switch (categoryType) {
                                case 0: // 活动
                                    intent = new Intent(this, HelpOneselfPostEventsActivity.class);
                                    intent.putExtra("category", 0);
                                    intent.putExtra("channelId", channelId);
                                    startActivity(intent);
                                    break;
                                case 1: // 捐赠
                                    intent = new Intent(this, HelpOneselfPostDonateActivity.class);
                                    intent.putExtra("category", 0);
                                    intent.putExtra("channelId", channelId);
                                    startActivity(intent);
                                    break;
                            }
                            break;

                        case 3:
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_your_account), Toast.LENGTH_SHORT).show();
                            break;

                        case 4:

                            switch (categoryType) {
                                case 0: // 活动
                                    intent = new Intent(this, HelpOneselfPostEventsActivity.class);
                                    intent.putExtra("category", 0);
                                    intent.putExtra("channelId", channelId);
                                    startActivity(intent);
                                    break;
                                case 1: // 捐赠
                                    intent = new Intent(this, HelpOneselfPostDonateActivity.class);
                                    intent.putExtra("category", 0);
                                    intent.putExtra("channelId", channelId);
                                    startActivity(intent);
                                    break;
                            }
                            break;

                        case 5:
                            switch (userType) {
                                case "1": // 个人用户身份认证
                                    intent = new Intent(getApplicationContext(), PersonIdentificationActivity.class);
                                    // The identity forms receive category 1 rather than 0, and
                                    // onNewIntent here clears the selection only for category 0.
                                    intent.putExtra("category", 1);
                                    intent.putExtra("categoryType", categoryType);
                                    intent.putExtra("channelId", channelId);
                                    startActivity(intent);
                                    break;
                                case "2": // 组织用户认证
                                    intent = new Intent(getApplicationContext(), OrganizationIdentificationActivity.class);
                                    intent.putExtra("category", 1);
                                    intent.putExtra("categoryType", categoryType);
                                    intent.putExtra("channelId", channelId);
                                    startActivity(intent);
                                    break;
                            }
                            break;
                    }

                } else { // 未登陆的情况

                    // Login uses REQUEST_CODE_LOGIN, so a successful login refreshes the cached
                    // account data and the user stays on this screen.
                    hashMap.put("result", "failure");
                    Toast.makeText(getApplicationContext(), getResources().getText(R.string.hint_can_be_released_after_login_to_help_yourself), Toast.LENGTH_SHORT).show();
                    intent = new Intent(HelpOneselfActivity.this, LoginActivity.class);
                    startActivityForResult(intent, ConstantValue.REQUEST_CODE_LOGIN);
                }
                // 统计开始发布
                MobclickAgent.onEvent(HelpOneselfActivity.this, "StartPublish", hashMap);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login changes nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ConstantValue.REQUEST_CODE_LOGIN: // 登录
                    // All three cached values are refreshed, so the next publish tap uses the new
                    // account.
                    logInState = DataStorage.getInstance().isLogin();
                    authType = DataStorage.getInstance().getAuthType();
                    userType = DataStorage.getInstance().getUserType();
                    break;
                case ConstantValue.REQUEST_CODE_LOGIN_TO_USER: // 我
                    // Does the same as tapping the me tab while logged in, but leaves the default
                    // transition in place.
                    intent = new Intent(HelpOneselfActivity.this, UserActivity2.class);
                    startActivity(intent);
                    HelpOneselfActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        authType = DataStorage.getInstance().getAuthType();
        userType = DataStorage.getInstance().getUserType();
        logInState = DataStorage.getInstance().isLogin();

        // category defaults to 0 when absent, so an Intent with no extras also resets the
        // selection.
        int category = intent.getIntExtra("category", 0);
        channelId = intent.getStringExtra("channelId");
        categoryType = intent.getIntExtra("categoryType", 0);

        switch (category) {
            // Restores the defaults from initData and the placeholder territory label; any other
            // category keeps the channel and type from the extras without changing the labels.
            case 0: // 返回清空之前的数据
                channelId = null;
                categoryType = 1;
                tvTerritory.setText(getResources().getText(R.string.territory));
                tvType.setText(getResources().getText(R.string.donate));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every back press goes to the double-press check instead of finishing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // The first press arms exit for 2 000 ms, and a second press inside that window finishes
        // the screen. Presses at 0 ms and 1 500 ms exit; presses at 0 ms and 2 500 ms only show
        // the hint twice.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, getResources().getText(R.string.hint_exit_app), Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer's own thread and only disarms the flag.
                    isExit = false; // 取消退出
                }
            }, 2000);
        } else {
            finish();
        }
    }
}
