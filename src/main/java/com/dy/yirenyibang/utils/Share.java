/*
 * Builds and shows the ShareSDK one-key share panel for an item page, a circle topic, or a user's
 * page. Each method initialises ShareSDK, fills a new OnekeyShare with a title, an image and a
 * link stored in the static url field. It then registers a callback that rewrites the parameters
 * per platform just before sending. For items and topics, a completed share posts a message with a
 * platform code to the caller's Handler. The callbacks read url when the user picks a platform, so
 * they see what the latest call stored.
 */
package com.dy.yirenyibang.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.activity.InformActivity;
import com.dy.yirenyibang.activity.PersonalLetterActivity;
import com.dy.yirenyibang.network.netapi.AttentionUserHandler;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 分享
 */
public class Share {

    /**
     * Panel from the most recent call; each share method assigns a fresh OnekeyShare before
     * configuring it.
     */
    private static OnekeyShare oks;
    /**
     * Link from the most recent call, read by the per-platform callbacks at share time rather than
     * copied when the panel was built.
     */
    private static String url;


    /**
     * Shares an item whose page is chosen by type and adds custom panel buttons. Follow, private
     * message and report appear only when the user is not attentionUserId; refresh appears
     * whenever its icon decodes. A completed share posts what=0 with a platform code to handler.
     */
    public static void shareHelpPerson(final Context context, final String id, final String imageUrl,
                                       final String title, final String body, final int type,
                                       final Handler handler,final String attentionUserId,final int attentionState,
                                       final IRefreshListener refreshListener) {
        // ShareSDK is initialised for this context before the OnekeyShare is created and
        // configured.
        ShareSDK.initSDK(context);
        oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setImageUrl(imageUrl);
        // Types 0, 1 and 2 pick the eventInfo, juanwuInfo and yuchouInfo pages as the base of the
        // link.
        if (type == 0) {
            url = "http://m.charity-share.example/eventInfo.html";
        }else if (type == 1){
            url = "http://m.charity-share.example/juanwuInfo.html";
        }else if (type == 2){
            url = "http://m.charity-share.example/yuchouInfo.html";
        }
        String userId = DataStorage.getInstance().getUserId();
        boolean login = DataStorage.getInstance().isLogin();
        // A logged-in sharer's id is appended: id 42 and user 7 give
        // eventInfo.html?eventId=42&userId=7, while logged out gives eventInfo.html?eventId=42.
        if (login) {
            url = url + "?eventId=" + id + "&userId=" + userId;
        }else {
            url = url + "?eventId=" + id;
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        // The same url feeds the title link, the site link and the end of the default text; the
        // callback below replaces title, text and link per platform.
        oks.setTitleUrl(url);
        oks.setSiteUrl(url);
        oks.setText("我在善行汇看到一个的公益活动【" + title + "】，赠人玫瑰、手有余香，希望大家能奉献一份爱心."+url);
        // 设置自定义的外部回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                final int msgTargetSnstype;
                String targetName = platform.getName();
                int targetSnstype = 0;
                switch (targetName) {
                    case "Wechat":
                        // 判断是否安装微信
                        if (platform.isClientValid()) {
                            targetSnstype = 1;
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(url);
                            paramsToShare.setText(body);
                            // SHARE_WEBPAGE makes this a web-page share whose link is the setUrl
                            // value.
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            paramsToShare.setUrl(url);
                            paramsToShare.setImageUrl(imageUrl);
                        }else {
                            Toast.makeText(context,"目前您的微信版本过低或未安装微信，需要安装微信才能使用",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "WechatMoments":
                        // 判断是否安装微信
                        if (platform.isClientValid()) {
                            targetSnstype = 1;
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(url);
                            paramsToShare.setText(body);
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            paramsToShare.setUrl(url);
                            paramsToShare.setImageUrl(imageUrl);
                        }else {
                            Toast.makeText(context,"目前您的微信版本过低或未安装微信，需要安装微信才能使用",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "QQ":
                        targetSnstype = 3;
                        paramsToShare.setTitle(title);
                        paramsToShare.setTitleUrl(url);
                        paramsToShare.setText(body);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(url);
                        paramsToShare.setImageUrl(imageUrl);

                        break;
                    case "QZone":
                        targetSnstype = 4;
                        paramsToShare.setTitle(title);
                        paramsToShare.setTitleUrl(url);
                        paramsToShare.setText(body);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setUrl(url);
                        paramsToShare.setImageUrl(imageUrl);
                        break;
                }
                // Copied into a final local because the anonymous listener below can only capture
                // effectively final variables, and targetSnstype is reassigned in the switch.
                msgTargetSnstype = targetSnstype;
                // The listener is set on the chosen platform at each pick; only onComplete acts,
                // so errors and cancellations send nothing to handler.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // msg.what is always 0; msg.obj holds the boxed Integer code, e.g. 3 after
                        // a QQ share.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = msgTargetSnstype;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        });
        //自定义logo和点击事件
        String logoName = "";
        // True when the viewer is the initiator, meaning attentionUserId matches the stored user
        // id; the follow, message and report buttons are added only when it is false.
        boolean equals = attentionUserId.equals(userId);
        Bitmap logo;

        // Custom buttons are registered in the order follow, private message, refresh, report.
        if (!equals){//先判断是不是发起人，如果不是才加关注
            // Each icon is decoded from resources, and its button is added only when decoding
            // returned a bitmap.
            logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.attention_to_the_initiator);
            // attentionState 0 labels the button with the attention string and 1 with
            // cancel_attention; other values leave the label empty.
            if (attentionState == 0){
                logoName = context.getResources().getString(R.string.attention);
            }else if (attentionState == 1){
                logoName = context.getResources().getString(R.string.cancel_attention);
            }
            if (logo != null){
                oks.setCustomerLogo(logo, null,logoName,new View.OnClickListener() {//加关注/取消关注
                    @Override
                    public void onClick(View view) {
                        // (attentionState + 1) % 2 sends the opposite state, so 0 gives 1 and 1
                        // gives 0. attentionState is captured from the call, so repeated taps on
                        // the same panel send the same value.
                        new AttentionUserHandler(context,attentionUserId,userId,(attentionState + 1) % 2,"detail").execute();
                    }
                });
            }
        }
        if (!equals){//先判断是不是发起人，如果不是才加私信
            logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.messages_initaator);
            logoName = context.getResources().getString(R.string.personal_letter);
            if (logo != null){
                oks.setCustomerLogo(logo, null,logoName,new View.OnClickListener() {//私信
                    @Override
                    public void onClick(View view) {
                        // Opens PersonalLetterActivity with the initiator's id in the targetUserId
                        // extra.
                        Intent intent = new Intent(context, PersonalLetterActivity.class);
                        intent.putExtra("targetUserId",attentionUserId);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // Added for everyone, initiator included; tapping it calls refreshListener.onRefresh, so
        // refreshListener must be non-null whenever this icon decodes.
        logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.the_refresh);
        logoName = context.getResources().getString(R.string.the_refresh);
        if (logo != null){
            oks.setCustomerLogo(logo, null,logoName,new View.OnClickListener() {//刷新
                @Override
                public void onClick(View view) {
                    refreshListener.onRefresh();
                }
            });
        }

        if (!equals){//先判断是不是发起人，如果不是才加举报
            logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_share_report);
            logoName = context.getResources().getString(R.string.inform);
            if (logo != null){
                oks.setCustomerLogo(logo, null,logoName,new View.OnClickListener() {//举报
                    @Override
                    public void onClick(View view) {
                        // Opens InformActivity with the shared item's id in the eventId extra.
                        Intent intent = new Intent(context, InformActivity.class);
                        intent.putExtra("eventId",id);
                        context.startActivity(intent);
                    }
                });
            }
        }

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享动态详情
     */
    public static void shareCircle(final Context context, String topicId,String circleId, final String imageUrl,
                                   final String title, final String body, String userId,final Handler handler) {
        // Shares a circle topic. The link is SHARE_CIRCLE?topicId=<topicId> whether or not the
        // user is logged in; topicId 9 gives shareTopic.html?topicId=9. There are no custom
        // buttons, and the image is set only when imageUrl is non-empty, both on the panel and per
        // platform.
        ShareSDK.initSDK(context);
        oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        if (!StringUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        // Reset before reassignment so no link from an earlier call carries into this share.
        url = null;

        boolean login = DataStorage.getInstance().isLogin();

        if (login) {
            url = ConstantValue.SHARE_CIRCLE + "?topicId=" + topicId;
        } else {
            url = ConstantValue.SHARE_CIRCLE + "?topicId=" + topicId;
        }

        if (!StringUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        oks.setTitleUrl(url);
        oks.setSiteUrl(url);
        oks.setText("我在善行汇看到一个的公益活动【" + title + "】，赠人玫瑰、手有余香，希望大家能奉献一份爱心."+url);
        // 设置自定义的外部回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                final int msgTargetSnstype;
                String targetName = platform.getName();
                int targetSnstype = 0;
                switch (targetName) {
                    case "Wechat":
                        // 判断是否安装微信
                        if (platform.isClientValid()) {
                            targetSnstype = 1;
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(url);
                            paramsToShare.setText(body);
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            paramsToShare.setUrl(url);
                            if (!StringUtils.isEmpty(imageUrl)) {
                                paramsToShare.setImageUrl(imageUrl);
                            }
                        }else {
                            Toast.makeText(context,"目前您的微信版本过低或未安装微信，需要安装微信才能使用",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "WechatMoments":
                        // 判断是否安装微信
                        if (platform.isClientValid()) {
                            targetSnstype = 1;
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(url);
                            paramsToShare.setText(body);
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            paramsToShare.setUrl(url);
                            if (!StringUtils.isEmpty(imageUrl)) {
                                paramsToShare.setImageUrl(imageUrl);
                            }
                        }else {
                            Toast.makeText(context,"目前您的微信版本过低或未安装微信，需要安装微信才能使用",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // QQ gets the link only as the title URL; setUrl is not called here.
                    case "QQ":
                        targetSnstype = 3;
                        paramsToShare.setTitle(title);
                        paramsToShare.setText(body);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setTitleUrl(url);
                        if (!StringUtils.isEmpty(imageUrl)) {
                            paramsToShare.setImageUrl(imageUrl);
                        }

                        break;
                    // QZone takes the link as title URL and site URL instead of through setUrl.
                    case "QZone":
                        targetSnstype = 4;
                        paramsToShare.setTitle(title);
                        paramsToShare.setTitleUrl(url);
                        paramsToShare.setText(body);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setSiteUrl(url);
                        if (!StringUtils.isEmpty(imageUrl)) {
                            paramsToShare.setImageUrl(imageUrl);
                        }
                        break;
                    case "SinaWeibo":
                        targetSnstype = 2;
                        break;
                    default:
                        break;
                }
                msgTargetSnstype = targetSnstype;
                // As above, only a completed share posts what=0 with the code, e.g. 2 after a
                // SinaWeibo share.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = msgTargetSnstype;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    public static void shareUser(final Context context,
                                   final String imageUrl, final String title,String userId) {
        // Shares a user's page. No action listener is set and no Handler is taken, so completion
        // is not reported to the caller.
        ShareSDK.initSDK(context);
        oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        if (!StringUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        // userId 7 gives otherUserInfo.html?targetUserId=7.
        url = ConstantValue.SHARE_USER + "?targetUserId=" + userId;

        if (!StringUtils.isEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        oks.setTitleUrl(url);
        oks.setSiteUrl(url);
        // The default text is the title, a newline, a fixed invitation and the url with no
        // separator. The callback replaces it with the invitation alone on WeChat, Moments, QQ and
        // QZone.
        oks.setText(title + "\n我在善行汇平台的个人主页，快来关注我吧"+url);
        // 设置自定义的外部回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                String targetName = platform.getName();
                switch (targetName) {
                    case "Wechat":
                        // 判断是否安装微信
                        if (platform.isClientValid()) {
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(url);
                            paramsToShare.setText("我在善行汇平台的个人主页，快来关注我吧");
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            paramsToShare.setUrl(url);
                            if (!StringUtils.isEmpty(imageUrl)) {
                                paramsToShare.setImageUrl(imageUrl);
                            }
                        }else {
                            Toast.makeText(context,"目前您的微信版本过低或未安装微信，需要安装微信才能使用",Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "WechatMoments":
                        // 判断是否安装微信
                        if (platform.isClientValid()) {
                            paramsToShare.setTitle(title);
                            paramsToShare.setTitleUrl(url);
                            paramsToShare.setText("我在善行汇平台的个人主页，快来关注我吧");
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            paramsToShare.setUrl(url);
                            if (!StringUtils.isEmpty(imageUrl)) {
                                paramsToShare.setImageUrl(imageUrl);
                            }
                        }else {
                            Toast.makeText(context,"目前您的微信版本过低或未安装微信，需要安装微信才能使用",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "QQ":
                        paramsToShare.setTitle(title);
                        paramsToShare.setText("我在善行汇平台的个人主页，快来关注我吧");
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setTitleUrl(url);
                        if (!StringUtils.isEmpty(imageUrl)) {
                            paramsToShare.setImageUrl(imageUrl);
                        }

                        break;
                    case "QZone":
                        paramsToShare.setTitle(title);
                        paramsToShare.setTitleUrl(url);
                        paramsToShare.setText("我在善行汇平台的个人主页，快来关注我吧");
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        paramsToShare.setSiteUrl(url);
                        if (!StringUtils.isEmpty(imageUrl)) {
                            paramsToShare.setImageUrl(imageUrl);
                        }
                        break;
                    case "SinaWeibo":
                    default:
                        break;
                }
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Passed to shareHelpPerson; onRefresh runs when the panel's refresh button is tapped.
     */
    public interface IRefreshListener{
         void onRefresh();
    }
}
