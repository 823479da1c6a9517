/*
 * Holds app-wide constants as interface fields, which Java makes implicitly public static final:
 * the API base address, request codes for activity results, Umeng event names, mobile page
 * addresses for share links, and an app id. Share reads SHARE_CIRCLE and SHARE_USER from here.
 */
package com.dy.yirenyibang.utils;

public interface ConstantValue {
    String IP = "http://api.charity-share.example";

    /**
     * Every request code in this interface has a distinct value, so one result callback can branch
     * on any of them: picture codes 110–111, flow codes 0–13, photo codes 999–1002.
     */
    int REQUEST_TAKE_PICTURE = 110;
    int REQUEST_CHOOSE_PICTURE = 111;
    int REQUEST_CODE_LOGIN = 0;
    int REQUEST_CODE_REGISTER = 1;
    int REQUEST_CODE_LOGIN_TO_USER = 2;
    int REQUEST_CODE_SET_USER_ABOUT = 3;
    int REQUEST_CODE_PUBLISH_MONEY = 4;
    int REQUEST_CODE_SET_INTRODUCTION = 5;
    int REQUEST_CODE_DONATE_JOIN = 6;
    int REQUEST_CODE_EVENT_MANAGER_JOIN = 7;
    int REQUEST_CODE_EVENT_JOIN = 8;
    int REQUEST_CODE_PROJECT_MANAGE = 9;
    int REQUEST_CODE_PUBLISH_PROGRESS_DOINGS = 10;
    int REQUEST_CODE_TICKET_LIST = 11;
    int REQUEST_CODE_ATTENTION_LIST = 12;
    int REQUEST_CODE_DONATE_DETAIL_DONOR_DETAIL = 13;

    int REQUEST_CODE_PHOTO_RESULT = 999;
    int REQUEST_CODE_PHOTOGRAPH = 1000;
    int REQUEST_CODE_ALBUM = 1002;
    //多选相册
    int REQUEST_CODE_MULTISELECT_ALBUM = 1001;

    // 友盟统计
    String UMENG_REGISTER= "Register";
    String UMENG_LOGIN = "Login";
    String UMENG_START_PUBLISH = "StartPublish";
    String UMENG_PARTICIPATE = "Participate";
    String UMENG_PARTICIPATE_NEXT = "ParticipateNext";
    String UMENG_CIRCLE_PUBLISH = "CirclePublish";
    String UMENG_CIRCLE_COMMENT_SUCCESS_COUNT= "CircleCommentSuccessCount";
    String UMENG_HELP_PERSON_HOME_SELECTED = "HelpPersonHomeSelected";
    String UMENG_USER_INTRODUCTION_CONFIRM ="UserIntroductionConfirm";
    String UMENG_ORGANIZATION_IDENTIFICATION ="OrganizationIdentification";
    String UMENG_PERSON_IDENTIFICATION= "PersonIdentification";

    // 分享页面
    public static  final String SHARE_HELP_PERSON_EVENT = "http://m.charity-share.example/eventInfo.html";
    /**
     * SHARE_HELP_PERSON_EVENT, _DONATE and _PM equal the literal base pages that
     * Share.shareHelpPerson picks for types 0, 1 and 2.
     */
    public static final String SHARE_HELP_PERSON_DONATE = "http://m.charity-share.example/juanwuInfo.html";
    public static final String SHARE_HELP_PERSON_PM = "http://m.charity-share.example/yuchouInfo.html";
    public static final String SHARE_CIRCLE = "http://m.charity-share.example/shareTopic.html";
    public static final String SHARE_USER  ="http://m.charity-share.example/otherUserInfo.html";

    String APP_ID = "YOUR_WECHAT_APP_ID";
}
