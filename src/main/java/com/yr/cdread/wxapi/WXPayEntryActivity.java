/*
 * Receives WeChat's payment callback. It builds a WeChat API handle with the app id saved earlier
 * and passes each incoming intent to it, and the SDK calls back onReq or onResp on this object. A
 * pay response is posted on the default EventBus with its prepay id and error code. Every path
 * ends in finish(), so the screen never stays open.
 */
package com.yr.cdread.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yr.cdread.AppContext;
import com.yr.cdread.bean.event.WXPayResultEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen (by its fixed name) with the result of a payment; the result goes to
 * the pay screen that waits for it as a WXPayResultEvent, and this screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pay screens save the app id of the order before they send it to WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, AppContext.getString("sp_key_wx_app_id", ""));
        // A false result means the SDK did not handle the intent, so the screen closes itself
        // here.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current when the open activity is reused for a second callback.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cast to PayResp holds only because the type was first checked as a pay command.
            EventBus.getDefault().post(new WXPayResultEvent(((PayResp) resp).prepayId, resp.errCode));
        }
        finish();
    }
}
