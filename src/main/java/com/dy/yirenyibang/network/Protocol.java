/*
 * Holds the protocol keys as public static final String constants, one per operation, with no
 * methods and no state. The values come in two forms: camel-case words such as "registerProtocol"
 * and short codes made of a letter and five digits, mostly "s1xxxx" with single "h", "v" and "r"
 * codes. No two constants share a value, and callers tell keys apart only by this string, so a new
 * key needs a value not already used here. Because every field is a compile-time String constant,
 * Java copies its value into each class that reads it, so changing a value means recompiling those
 * classes too.
 */
package com.dy.yirenyibang.network;

/**
 * 协议类
 */
public class Protocol {

    /**
     * 注册
     */
    public final static String REGISTER_PROTOCOL = "registerProtocol";
    /**
     * 用户登陆
     */
    public final static String USER_LOGIN_PROTOCOL = "userLoginProtocol";


    /**
     * 邮箱
     */
    public final static String EMAIL_PROTOCOL = "emailProtocol";

    /**
     * 手机
     */
    public final static String PHONE_PROTOCOL = "phoneProtocol";

    /**
     * 密码找回
     */
    public final static String PASSWORD_BACK_PROTOCOL = "passwordBackProtocol";

    /**
     * 上传头像
     */
    public final static String UP_LOAD_HEAD_PROTOCOL = "upLoadHeadProtocol";


    /**
     * 密码修改
     */
    public final static String CHANGE_PASSWORD_PROTOCOL = "changePasswordProtocol";

    /**
     * 获取验证码
     */
    public final static String GetYZM = "getYzm";

    /**
     * 密码找回-note
     */
    public final static String PASSWORD_BACK_NOTE_PROTOCOL = "passwordBackNoteProtocol";


    /**
     * 密码找回-邮箱
     */
    public final static String PASSWORD_BACK_EMAIL_PROTOCOL = "passwordBackEmailProtocol";


    /**
     * 查询组织
     */
    public final static String QUERY_ORGANIZATION_PROTOCOL = "queryOrganizationProtocol";

    /**
     * 三方登陆
     */

    public final static String THIRD_USER_LOGIN_PROTOCOL = "s10003";

    /**
     * 分享
     */

    public final static String SHARE_PROTOCOL = "s10004";


    /**
     * 查询用户详细信息
     */

    public final static String QUERY_USER_DETAIL_INFO_PROTOCOL = "s10005";
    /**
     * 确认物品
     */
    public final static String CONFIRM_GOODS_PROTOCOL = "s10006";

    /**
     * 项目经理，参与管理发消息
     */
    public final static String DONATE_JOIN_MANAGE_SEND_WORD_PROTOCOL = "s10007";
    /**
     * 签到
     */
    public final static String SIGN_IN_PROTOCOL = "s10002";
    /**
     * 阳光捐赠，拆捐赠，爱心便条的所有信息
     */
    public final static String QUERY_SUN_SUNGLES_PROTOCOL = "s10008";
    /**
     * 拆捐赠
     */
    public final static String QUERY_SUN_SUNGLE_PROTOCOL = "s10009";
    /**
     * 拆捐赠评论
     */
    public final static String SUN_SINGLE_COMMENTS_PROTOCOL = "s10010";

    /**
     * 查询评论可查看数量
     */
    public final static String QUERY_SUN_SINGLE_COMMENTS_PROTOCOL = "s10011";
    /**
     * 赞
     */
    public final static String PRAISE_PROTOCOL = "s10014";
    /**
     * 资源，通过跟进次数和用户名称查询出所有资源信息
     */
    public final static String VIEW_RECEIVE_PERSION_PROTOCOL = "s10015";
    /**
     * 搜索
     */
    public final static String SEARCH_PROTOCOL = "s10013";
    /**
     * 依靠自己，进入圈子
     */
    public final static String CIRCLE_DETAILS_ACTIVITY_JOIN_CIRCLE_PROTOCOL = "s10016";
    /**
     * 圈子主题发布
     */
    public final static String CIRCLE_RELEASE_TOPIC_PROTOCOL = "s10017";

    /**
     * 圈子主题查询
     */
    public final static String CIRCLE_TOPIC_DETAILS_PROTOCOL = "s10018";

    /**
     * 圈子详情，话题
     */
    public final static String CIRCLE_DETAILS_TOPIC_PROTOCOL = "s10019";

    /**
     * 圈子详情，求助
     */
    public final static String CIRCLE_DETAILS_HELP_PROTOCOL = "s10020";

    /**
     * 圈子详情，参与的活动
     */
    public final static String CIRCLE_DETAILS_PARTICIPATION_PROTOCOL = "s10021";

    /**
     * 话题详情，话题评论发送
     */

    public final static String CIRCLE_TOPIC_DETAILS_COMMENT_SEND_PROTOCOL = "s10022";

    /**
     * 话题详情，话题评论
     */

    public final static String CIRCLE_TOPIC_DETAILS_COMMENT_PROTOCOL = "s10023";

    /**
     * 依靠自己，圈子
     */
    public final static String CIRCLE_DETAILS_PROTOCOL = "s10024";
    /**
     * 圈子
     */
    public final static String CIRCLE_PROTOCOL = "s10025";
    /**
     * 活动点赞
     */
    public final static String EVENT_PRAISE_PROTOCOL = "s10026";

    /**
     * 添加过程记录
     */
    public final static String ADD_PROGRESS_DOINGS_PROTOCOL = "s10029";


    /**
     * 物品加入管理
     */

    public final static String JION_GOODS_PROTOCOL = "s10030";

    /**
     * 活变加入管理
     */

    public final static String JION_ACTIVE_PROTOCOL = "s10031";


    /**
     * 帮助朋友
     */

    public final static String HELP_ONESELF_POST_EVENTS_PROTOCOL = "s10032";


    /**
     * 发捐赠请求
     */

    public final static String HELP_ONESELF_POST_DONATE_PROTOCOL = "s10033";

    /**
     * 标记项目完结
     */

    public final static String PROJECT_OVER_PROTOCOL = "s10034";

    /**
     * 取消加入傲活动和赠送和求助
     */
    public final static String CANCEL_JOIN_PROTOCOL = "s10035";

    /**
     * 需要帮助自己，帮助自己的频道的数据的通道
     */
    public final static String HELP_ONESELF_CHANNEL_PROTOCOL = "helpOneselfChannelProtocol";

    /**
     * 项目管理
     */
    public final static String QUERY_MY_PM_EVENT_INFO_PROTOCOL = "s10052";
    /**
     * 需要帮助你，首页数据
     */
    public final static String QUERY_HELP_YOU_HOME_PROTOCOL = "h10001";

    /**
     * 查询所有主体活动
     */
    public final static String QUERY_SUBJECT_ACTIVE_PROTOCOL = "s10001";


    /**
     * 查询活动加入人员
     */

    public final static String QUERY_ACTIVE_JOIN_PERSON_PROTOCOL = "s10036";

    /**
     * 查询物品赠送或求助加入人员历史
     */
    public final static String QUERY_GOODS_JOIN_PERSON_PROTOCOL = "s10037";
    /**
     * 查询活变，爱心大赠送，我要大求助详细信息和与我相关的活动
     */
    public final static String QUERY_EVENT_INFO_PROTOCOL = "s10038";
    /**
     * 查询我管理的所有活动
     */

    public final static String QUERY_MY_EVENT_PROTOCOL = "s10039";
    /**
     * 查询我参与的所有活动
     */


    public final static String QUERY_MY_JOIN_EVENT_PROTOCOL = "s10040";

    /**
     * 显示频道的活动
     */
    public final static String QUERY_CHANNEL_EVENT_PROTOCOL = "s10041";

    /**
     * 查询互助圈子
     */
    public final static String USER_CIRCLE_PROTOCOL = "s10042";


    /**
     * Carries the code "s10043" and has no doc comment. Its neighbour
     * SUGGESTION_FEEDBACK_QUERY_PROTOCOL, "s10044", is the one documented as querying user
     * suggestions or feedback.
     */
    public final static String SUGGESTION_FEEDBACK_SAVE_PROTOCOL = "s10043";


    /**
     * 查询用户建议或反馈
     */
    public final static String SUGGESTION_FEEDBACK_QUERY_PROTOCOL = "s10044";

    /**
     * 添加活动评论
     */
    public final static String ADD_EVENT_COMMENT_PROTOCOL = "s10045";
    /**
     * 查询评论
     */
    public final static String QUERY_EVENT_COMMENTS_PROTOCOL = "s10046";
    /**
     * 评论赞
     */
    public final static String EVENT_COMMENT_PRAISE_PROTOCOL = "s10047";
    /**
     * 项目经理，申请加入
     */
    public final static String JION_PM_PROTOCOL = "s10050";
    /**
     * 项目经理基本信息
     */
    public final static String QUERY_PM_JOIN_PROTOCOL = "s10051";
    /**
     * 项目经理赠送，查看被赠送者材料
     */
    public final static String QUERY_MATERIAL_TYPES_PROTOCOL = "s10053";
    /**
     * 项目经理赠送，赠送
     */
    public final static String QUERY_PRAISE_EVENTS_PROTOCOL = "s10054";
    /**
     * 更新用户信息路由
     */
    public final static String UPDATE_USER_INFO_PROTOCOL = "updateUserInfoUrlProtocol";
    /**
     * 查询新版本
     */
    public final static String QUERY_NEW_VERSION_PROTOCOL = "v10001";

    /**
     * 报告路由
     */
    public final static String INFORM_PROTOCOL = "r10002";


    /**
     * 推送标题栏信息
     */
    public final static String SUBSCRIPTION_LIST_PROTOCOL = "subscriptionListProtocol";
    /**
     * 获取认证数据
     */
    public final static String QUERY_IDENTIFICATION_PROTOCOL = "queryIdentifcationProtocol";

    /**
     * 认证信息保存
     */
    public final static String SAVE_DENTIFICATION_PROTOCOL = "saveDentificationProtocol";
    /**
     * 获取消息列表
     */
    public final static String QUERY_USR_MESSAGE_PROTOCOL = "queryUserMessageProtocol";

    /**
     * 删除用户消息
     */
    public final static String DELETE_USR_MESSAGE_PROTOCOL = "deleteUserMessageProtocol";
    /**
     * 查询用户的私信
     */
    public final static String QUERY_USER_PM_RECORDS_PROTOCOL = "s10058";

    /**
     * 关注用户
     */
    public final static String ATTENTION_USER_PROTOCOL = "s10059";

    /**
     * 后台查询，查询关注或粉丝
     */
    public final static String GET_FANS_OR_ATTENTION_USER_PROTOCOL = "s10060";
    /**
     * 发送私信
     */
    public final static String SEND_PRI_MSG_PROTOCOL = "s10061";
    /**
     * 查询私信会话
     */
    public final static String QUERY_PRI_MSGS_PROTOCOL = "s10062";
    /**
     * 查询私信用户
     */
    public final static String QUERY_PRI_MSG_USERS_PROTOCOL = "s10063";
    /**
     * 删除私信
     */
    public final static String DELETE_PRI_MSG_PROTOCOL = "s10064";
    /**
     * 赠送的比例
     */
    public final static String QUERY_PROPORTION_PROTOCOL = "s10065";
    /**
     * 创建微信app订单
     */
    public final static String CREATE_WX_APP_ORDER_PROTOCOL = "s10075";
    /**
     * 查询支付结果
     */
    public final static String QUERY_PAY_RESULT_PROTOCOL = "s10073";
    /**
     * 请求活动动态
     */
    public final static String QUERY_PROGRESS_DOINGS_PROTOCOL = "s10028";
    /**
     * 项目适配项目管理要请求的管理活动
     */
    public final static String PROJECT_MANAGE_PROTOCOL = "s10027";
    /**
     * 请求捐赠请求或添加，课植阳光捐赠，发捐赠请求
     */
    public final static String DONATE_JOIN_MANAGE_PROTOCOL = "donateJoinManageProtocol";
}
