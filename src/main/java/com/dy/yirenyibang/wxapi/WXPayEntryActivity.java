/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both pass the incoming intent to the
 * IWXAPI, which calls back onResp. A payment response is forwarded to PaySelectActivity as an
 * errCode extra, and the screen then closes.
 */
package com.dy.yirenyibang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dy.yirenyibang.activity.PaySelectActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the payment result; it hands the errCode to the waiting
 * PaySelectActivity (its onNewIntent) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest one after a relaunch.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, PaySelectActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing PaySelectActivity in the task, which
            // receives the errCode through onNewIntent instead of a fresh instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("errCode", resp.errCode);
            startActivity(intent);
        }
        // Runs for every response type, so a non-payment response also closes the screen, without
        // forwarding anything.
        finish();
    }
}
