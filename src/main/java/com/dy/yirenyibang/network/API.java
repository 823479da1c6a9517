/*
 * Holds the server endpoint addresses as string constants, one per remote operation, grouped by
 * feature under the Chinese section comments. Every value is a full http address on the same host
 * under the /api/ path, with the operation name as the last path segment and no query string, so
 * request data has to travel some other way, such as the request body. The request classes in this
 * package take the address as a plain String url argument, and these constants supply that
 * argument.
 */
package com.dy.yirenyibang.network;

/**
 * The class has only static final String fields, so it holds no state and nothing needs an
 * instance to read them. Each field is a compile-time constant, so Java copies its value into
 * every class that reads it, and a changed address takes effect only after those callers are
 * recompiled too. The host is written out in full in each literal, so moving to another server
 * means editing every entry. A constant's name does not always match its path segment
 * (SUBSCRIPTION_LIST_URL points at toSaveUserEvent), so match server operations by path, not by
 * name.
 */
public class API {
    //公共接口
    /*注册*/
    public static final String REGISTER_URL = "http://api.charity.example/api/userRegist";
    /*登录*/
    public static final String USER_LOGIN_URL = "http://api.charity.example/api/userLogin";
    /*验证码*/
    public static final String Get_YZM_Url = "http://api.charity.example/api/sendCommonMessageServer";
    /*第三方登录*/
    public static final String THIRD_USER_LOGIN_URL = "http://api.charity.example/api/thirdUserLogin";
    /*通过手机发送忘记密码的验证码*/
    public static final String PASSWORD_BACK_NOTE_URL = "http://api.charity.example/api/sendMessageServerBack";
    /*通过邮箱发送忘记密码的验证码*/
    public static final String PASSWORD_BACK_EMAIL_URL = "http://api.charity.example/api/sendEmailServerBack";
    /*通过手机发送忘记密码的验证码,重新输密码*/
    public static final String PASSWORD_BACK_URL = "http://api.charity.example/api/findUserPassFlush";
    /*发送邮件验证码*/
    public static final String EMAIL_URL = "http://api.charity.example/api/sendEmailServer";
    /*发送手机验证码*/
    public static final String PHONE_URL = "http://api.charity.example/api/sendMessageServer";
    /*查询新版本*/
    public static final String QUERY_NEW_VERSION_URL = "http://api.charity.example/api/queryNewVersion";
    /*查询所有的组织类别*/
    public static final String QUERY_ORGANIZATION_URL = "http://api.charity.example/api/findAllOrgTypes";
    /*用户实名认证信息查看*/
    public static final String QUERY_IDENTIFICATION_URL = "http://api.charity.example/api/queryAttestationUserInfo";
    /*保存用户实名认证*/
    public static final String SAVE_DENTIFICATION_URL = "http://api.charity.example/api/saveOrUpdateAttestationUserInfo";
    /*设置订阅事件类型*/
    public static final String SUBSCRIPTION_LIST_URL = "http://api.charity.example/api/toSaveUserEvent";
    /*客户反馈意见*/
    public static final String SUGGESTION_FEEDBACK_SAVE_URL = "http://api.charity.example/api/addAdvise";
    /*查询所有客户反馈意见*/
    public static final String SUGGESTION_FEEDBACK_QUERY_URL = "http://api.charity.example/api/queryAdviseBacks";

    //用户
    /*修改用户信息*/
    public static final String UPDATE_USER_INFO_URL = "http://api.charity.example/api/updateUserInfo";
    /*查询用户详细信息*/
    public static final String QUERY_USER_DETAIL_INFO_URL = "http://api.charity.example/api/queryUserDetailInfo";
    /*修改密码接口*/
    public static final String CHANGE_PASSWORD_URL = "http://api.charity.example/api/updateUserPassWord";
    /*提交用户头像*/
    public static final String UP_LOAD_HEAD_URL = "http://api.charity.example/api/uploadUserIconImage";
    /*查询用户所在的圈子列表*/
    public static final String QUERY_USER_CIRCLE_URL = "http://api.charity.example/api/queryMyCircles";
    /*删除用户系统消息*/
    public static final String DELETE_USR_MESSAGE_URL = "http://api.charity.example/api/deleteSystemMessages";
    /*发送私信*/
    public static final String SEND_PRI_MSG_URL = "http://api.charity.example/api/sendPriMsg";
    /*删除私信*/
    public static final String DELETE_PRI_MSG_URL = "http://api.charity.example/api/deletePriMsg";
    /*查询用户系统消息*/
    public static final String QUERY_USR_MESSAGE_URL = "http://api.charity.example/api/findSystemMessage";
    /*查询私信用户*/
    public static final String QUERY_PRI_MSG_USERS_URL = "http://api.charity.example/api/queryPriMsgUsers";
    /*点赞事件*/
    public static final String PRAISE_URL = "http://api.charity.example/api/praise";
    /*参加慈善*/
    public static final String JION_PM_URL = "http://api.charity.example/api/jionPM";
    /*分享事件*/
    public static final String SHARE_URL = "http://api.charity.example/api/share";

    //首页
    /*查询精选慈善*/
    public static final String QUERY_SUBJECT_ACTIVE_URL = "http://api.charity.example/api/querySubjectActive";
    /*查询首页布局图*/
    public static final String QUERY_HELP_YOU_HOME_URL = "http://api.charity.example/api/queryHelpYouHome";
    /*首页搜索*/
    public static final String SEARCH_URL = "http://api.charity.example/api/search";
    /*首页签到*/
    public static final String SIGN_IN_URL = "http://api.charity.example/api/signIn";
    /*根据频道查询事件——》精选圈子频道（页面结构）*/
    public static final String QUERY_CHANNEL_EVENT_URL = "http://api.charity.example/api/queryChannelEvent";
    /*分页根据频道查询事件————>热点、视频、项目和活动等频道（页面结构）*/
    public static final String QUERY_PAGE_EVENT_BY_CHANNEL_URL = "http://api.charity.example/api/queryPageEventByChannel";

    //圈子
    /*查询圈子列表*/
    public static final String CIRCLE_URL = "http://api.charity.example/api/queryCircles";
    /*查询圈子的详细信息*/
    public static final String CIRCLE_DETAILS_URL = "http://api.charity.example/api/queryCircleInfo";
    /*参加/退出圈子*/
    public static final String CIRCLE_DETAILS_ACTIVITY_JOIN_CIRCLE = "http://api.charity.example/api/addAndCancelCircle";
    /*查询圈子动态*/
    public static final String CIRCLE_DETAILS_HELP_URL = "http://api.charity.example/api/queryCircleActive";
    /*点击话题查看话题的详情*/
    public static final String CIRCLE_TOPIC_DETAILS_URL = "http://api.charity.example/api/queryCircleTopicDetail";
    /*查看所有话题评论*/
    public static final String CIRCLE_RELEASE_TOPIC_COMMENT_URL = "http://api.charity.example/api/queryCircleTopicComments";
    /*圈子话题评论*/
    public static final String CIRCLE_SEND_COMMENT_URL = "http://api.charity.example/api/addCircleTopicComment";
    /*圈子点击查看话题列表*/
    public static final String CIRCLE_DETAILS_TOPIC_URL = "http://api.charity.example/api/queryCircleTopics";
    /*查询参与的话题列表*/
    public static final String CIRCLE_DETAILS_PARTICIPATION_URL = "http://api.charity.example/api/queryJoinCircleTopics";
    /*发布话题*/
    public static final String CIRCLE_SEND_TOPIC = "http://api.charity.example/api/addCircleTopic";

    //发布活动
    /*查询捐赠的物资*/
    public static final String QUERY_MATERIAL_TYPES_URL = "http://api.charity.example/api/queryMaterialTypes";
    /*保存捐赠*/
    public static final String HELP_ONESELF_POST_DONATE_URL = "http://api.charity.example/api/saveGoods";
    /*保存事件*/
    public static final String HELP_ONESELF_POST_EVENTS_URL = "http://api.charity.example/api/saveActive";
    /*查询所有频道*/
    public static final String HELP_ONESELF_CHANNEL_URL = "http://api.charity.example/api/queryAllChannel";
    /*查看接收人*/
    public static final String VIEW_RECEIVE_PERSION_URL = "http://api.charity.example/api/viewReceivePersion";

    //帮助
    /*查询参与捐赠人员*/
    public static final String QUERY_GOODS_JOIN_PERSON_URL = "http://api.charity.example/api/queryGoodsJoinPerson";
    /*查询参与事件人员*/
    public static final String QUERY_ACTIVE_JOIN_PERSON_URL = "http://api.charity.example/api/queryActiveJoinPerson";

    //我的事件
    /*查询事件详情*/
    public static final String QUERY_EVENT_INFO_URL = "http://api.charity.example/api/queryEventInfo";
    /*参加捐赠*/
    public static final String JION_GOODS_URL = "http://api.charity.example/api/jionGoods";
    /*查看参与我发布的事件的参与列*/
    public static final String DONATE_JOIN_MANAGE_URL = "http://api.charity.example/api/queryUserEventDetailWithMe";
    /*参与事件*/
    public static final String JION_ACTIVE_URL = "http://api.charity.example/api/jionActive";

    //阳光单
    /*发送评论*/
    public static final String SUN_SINGLE_COMMENTS_URL = "http://api.charity.example/api/sunSingleComment";
    /*添加阳光单*/
    public static final String DONATE_JOIN_MANAGE_SEND_WORD_URL = "http://api.charity.example/api/sunSingle";
    /*查询阳光单评论*/
    public static final String QUERY_SUN_SINGLE_COMMENTS_URL = "http://api.charity.example/api/querySunSingleComments";
    /*查询阳光单*/
    public static final String QUERY_SUN_SUNGLE_URL = "http://api.charity.example/api/querySunSingle";

    //事件
    /*查询阳光单列表*/
    public static final String QUERY_SUN_SUNGLES_URL = "http://api.charity.example/api/querySunSingles";

    //个人信息
    /*查询参加某事件的人*/
    public static final String QUERY_PM_JOIN_URL = "http://api.charity.example/api/queryPMJoinPerson";
    /*当事人确认款物*/
    public static final String CONFIRM_GOODS_URL = "http://api.charity.example/api/confirmGoods";
    /*取消参加*/
    public static final String CANCEL_JOIN_URL = "http://api.charity.example/api/cancelJoin";
    /*创建微信订单*/
    public static final String CREATE_WX_APP_ORDER_URL = "http://api.charity.example/api/createWxAPPOrder";
    /*查询微信支付结果*/
    public static final String QUERY_PAY_RESULT_URL = "http://api.charity.example/api/queryPayResult";
    /*查询进度*/
    public static final String QUERY_PROGRESS_DOINGS_URL = "http://api.charity.example/api/queryProgressDoings";
    /*查看已经参与的慈善详情*/
    public static final String QUERY_MY_JOIN_EVENT_URL = "http://api.charity.example/api/queryMyJoinEvent";
    /*查询我的慈善事件详情*/
    public static final String QUERY_MY_PM_EVENT_INFO_URL = "http://api.charity.example/api/queryMyPMEventInfo";
    /*项目管理*/
    public static final String PROJECT_MANAGE_URL = "http://api.charity.example/api/projectManage";
    /*用户查询自己发布的事件*/
    public static final String QUERY_MY_EVENT_URL = "http://api.charity.example/api/queryMyEvent";
    /*查询私信列表*/
    public static final String QUERY_PRI_MSGS_URL = "http://api.charity.example/api/queryPriMsgs";
    /*查询用户慈善记录*/
    public static final String QUERY_USER_PM_RECORDS_URL = "http://api.charity.example/api/queryUserPMRecords";
    /*加号发布进度*/
    public static final String ADD_PROGRESS_DOINGS_URL = "http://api.charity.example/api/addProgressDoings";
    /*项目结束*/
    public static final String PROJECT_OVER_URL = "http://api.charity.example/api/projectOver";
    /*查询比例*/
    public static final String QUERY_PROPORTION_URL = "http://api.charity.example/api/queryProportion";

    //其他
    /*取消关注／关注*/
    public static final String ATTENTION_USER_URL = "http://api.charity.example/api/attentionUser";
    /*查询粉丝或关注的用户*/
    public static final String GET_FANS_OR_ATTENTION_USER_URL = "http://api.charity.example/api/getFansOrAttentionUser";
    /*举报事件、私信*/
    public static final String INFORM_URL = "http://api.charity.example/api/report";
    /*查询事件评论*/
    public static final String QUERY_EVENT_COMMENTS_URL = "http://api.charity.example/api/queryEventComments";
    /*事件评论/回复*/
    public static final String ADD_EVENT_COMMENT_URL = "http://api.charity.example/api/addEventComment";
    /*事件评论点赞*/
    public static final String EVENT_COMMENT_PRAISE_URL = "http://api.charity.example/api/eventCommentPraise";
    /*事件点赞*/
    public static final String EVENT_PRAISE_URL = "http://api.charity.example/api/eventPraise";
    /*查询我点赞过的事件列表*/
    public static final String QUERY_PRAISE_EVENTS_URL = "http://api.charity.example/api/queryPraiseEvents";
}
