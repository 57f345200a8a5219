/*
 * Holds a fixed table from each EventType to the event name reported for it, and builds
 * CustomsEvent values from that table. The static block fills EVENT_NAMES once when the class
 * loads. create looks a type up, and build copies the non-empty name/value pairs into the event's
 * properties. A type with no entry in the table yields an event whose name is null, so each new
 * EventType needs a put here.
 */
package com.cybezo.analysis;

import android.text.TextUtils;

import com.cybezo.network.NameValuePair;

import java.util.HashMap;
import java.util.Properties;

import static com.cybezo.analysis.EventType.*;

public class CustomsEvent {

    /**
     * The map is public and mutable and keyed by enum constant. Its labels are the names
     * trackEvent sends, so changing a label changes the name sent for that event.
     */
    public static final HashMap<EventType, String> EVENT_NAMES = new HashMap<EventType, String>();

    static {
        //文件首页操作
        EVENT_NAMES.put(FolderMain_create_newfolder, "文件首页 - 新建文件夹（点击）");
        // These are the home-page create and upload entries. The LittlePlus group below covers the
        // same six actions under a different label prefix, so the two entry points are recorded
        // separately.
        EVENT_NAMES.put(FolderMain_upload_photo, "文件首页 - 相册（点击）");
        EVENT_NAMES.put(FolderMain_take_photo, "文件首页 - 拍摄（点击）");
        EVENT_NAMES.put(FolderMain_create_yiqixie_doc, "文件首页 - 一起写文档（点击）");
        EVENT_NAMES.put(FolderMain_create_yiqixie_xls, "文件首页 - 一起写表格（点击）");
        EVENT_NAMES.put(FolderMain_upload_other_file, "文件首页 - 上传文件（点击）");

        //小加号
        EVENT_NAMES.put(LittlePlus_create_newfolder, "小加号 - 新建文件夹（点击）");
        EVENT_NAMES.put(LittlePlus_upload_photo, "小加号 - 相册（点击）");
        EVENT_NAMES.put(LittlePlus_take_photo, "小加号 - 拍摄（点击）");
        EVENT_NAMES.put(LittlePlus_create_yiqixie_doc, "小加号 - 一起写文档（点击）");
        EVENT_NAMES.put(LittlePlus_create_yiqixie_xls, "小加号 - 一起写表格（点击）");
        EVENT_NAMES.put(LittlePlus_upload_other_file, "小加号 - 上传文件（点击）");

        //自动发起请求的
        EVENT_NAMES.put(SendRequest_create_newfolder, "新建文件夹（发起请求）");
        // SendRequest_create_yiqixie_doc has a name of its own, separate from
        // SendRequest_upload_photo, so each is recorded as its own event in the reports.
        EVENT_NAMES.put(SendRequest_create_yiqixie_doc, "新建一起写文档（发起请求）");
        EVENT_NAMES.put(SendRequest_create_yiqixie_xls, "新建一起写表格（发起请求）");
        // Fresh uploads split into photo and document here, and the new-version pair below repeats
        // the split. AnalysisManager picks among the four by file type and target file id.
        EVENT_NAMES.put(SendRequest_upload_photo, "相片上传（发起请求）");
        EVENT_NAMES.put(SendRequest_upload_document, "上传文件（发起请求）");
        EVENT_NAMES.put(SendRequest_newVersion_upload_photo, "相片上传（新版本，发起请求）");
        EVENT_NAMES.put(SendRequest_newVersion_upload_document, "文档上传（新版本，发起请求）");

        //点击事件
        EVENT_NAMES.put(Click_FolderMain_Department_Root, "文件首页，点击0级部门");
        EVENT_NAMES.put(Click_FolderMain_Department_Mine, "文件首页，点击直属部门");
        EVENT_NAMES.put(Click_FolderMain_PersonalFolder, "文件首页，个人空间");
        EVENT_NAMES.put(Click_FolderMain_CollabFolder, "文件首页，协作空间");
        EVENT_NAMES.put(Click_FolderMain_External_CollabFolder, "文件首页，外部协作");
        EVENT_NAMES.put(Click_FolderMain_OpenGoto, "文件首页，goto入口");
        EVENT_NAMES.put(Click_FolderMain_OfflineFolder, "文件首页 - 离线文件（点击）");
        EVENT_NAMES.put(Click_FolderMain_TrashFolder, "文件首页 - 回收站（点击）");


        //页面跳转
        EVENT_NAMES.put(GotoPage_RecentUsed, "进入最近使用页面");
        EVENT_NAMES.put(GotoPage_Offline, "进入离线文件页面");
        EVENT_NAMES.put(GotoPage_Trash, "进入回收站页面");
        EVENT_NAMES.put(GotoPage_Goto, "打开goto页面");
        EVENT_NAMES.put(GotoPage_BackHome, "goto页面 - 回到首页按钮（点击）");

        EVENT_NAMES.put(GotoPage_Folder_follow, "进入文件夹动态页面");
        EVENT_NAMES.put(GotoPage_File_follow, "进入文件动态页面");
        EVENT_NAMES.put(GotoPage_CollaberMember, "进入协作成员页面");
        EVENT_NAMES.put(GotoPage_PreviewBrowser, "进入预览页面");
        EVENT_NAMES.put(GotoPage_PreviewPdf, "进入PDF预览页");
        EVENT_NAMES.put(GotoPage_PreviewImage, "进入图片预览页");
        // AnalysisManager records audio previews under this type as well, so this one label covers
        // both.
        EVENT_NAMES.put(GotoPage_PreviewVideo, "进入音视频预览页");
        EVENT_NAMES.put(GotoPage_PreviewYiqixie, "进入一起写预览页");


        EVENT_NAMES.put(Click_MessageList_Filter, "消息列表 - 消息过滤项（点击）");
        EVENT_NAMES.put(Click_DepartmentList_Filter, "部门成员- 成员过滤项（点击）");
        EVENT_NAMES.put(Click_TrashList_FilterEnterprise, "回收站 - 其他企业过滤项（点击）");
        EVENT_NAMES.put(Click_FolderSpace_Order, "所有的空间和文件夹详情页 - 排序按钮（点击）");
        EVENT_NAMES.put(Click_Goto_TransportList, "我的 - 传输列表（点击）");
        EVENT_NAMES.put(Click_Goto_ShareList, "分享页面 - 历史链接按钮（点击）");
        EVENT_NAMES.put(Click_Share_CreateShare, "分享页面 - 创建新链接按钮（点击）");


        EVENT_NAMES.put(Click_Share_Edit_Permission, "历史链接页面 - 修改权限（任意一个历史链接，点击修改权限按钮）");
        EVENT_NAMES.put(Click_FileMore_Share, "文件（夹）更多操作项-查看我的分享按钮（点击）");


        EVENT_NAMES.put(Send_Invite_InsideCollaber, "邀请公司成员，（发起协作）");
        EVENT_NAMES.put(Send_Invite_OutSideCollaber_phone, "邀请外部成员，（手机）（发起协作）");
        EVENT_NAMES.put(Send_Invite_OutSideCollaber_Email, "邀请外部成员，（邮箱）（发起协作）");

        EVENT_NAMES.put(Send_Request_mark, "设为常用（发起）");
        EVENT_NAMES.put(Send_Request_unMark, "取消常用（发起）");
        EVENT_NAMES.put(Send_Request_fllow, "订阅 （发起）");
        EVENT_NAMES.put(Send_Request_unFllow, "取消订阅 （发起）");
        EVENT_NAMES.put(Send_Request_ShareQQ, "QQ分享（发起）");
        EVENT_NAMES.put(Send_Request_ShareWX, "微信分享（发起）");
        EVENT_NAMES.put(Send_Request_ShareDingDing, "钉钉分享（发起）");
        EVENT_NAMES.put(Send_Request_ShareSms, "短信分享（发起）");
        EVENT_NAMES.put(Send_Request_ShareEmail, "邮件分享（发起）");
        EVENT_NAMES.put(Send_Request_ShareCopyurl, "复制分享（链接）");
        EVENT_NAMES.put(Send_Request_ShareColleagues, "同事分享（发起）");

        EVENT_NAMES.put(GotoPage_FollowComponment,"进入订阅聚合消息页面");
        EVENT_NAMES.put(GotoPage_CollabComponment,"进入协作消息聚合页");
        EVENT_NAMES.put(GotoPage_CommentMessage,"进入评论消息详情页");
        EVENT_NAMES.put(GotoPage_ShareMessage,"进入分享详细详情页");
        EVENT_NAMES.put(GotoPage_ReviewMessage,"进入审阅消息详情页");
        EVENT_NAMES.put(Send_Comment_Text,"评论发送,文字");
        EVENT_NAMES.put(Send_Comment_voice,"评论发送，语音");
        EVENT_NAMES.put(Send_ReviewComment_Text,"审阅评论发送，文字");
        EVENT_NAMES.put(Send_ReviewComment_Voice,"审阅评论发送，语音");
        EVENT_NAMES.put(Setting_Enable_Number_lock,"启动数字密码锁");
        EVENT_NAMES.put(Setting_Enable_Number_gesture,"启用手势密码锁");
        EVENT_NAMES.put(Setting_Disable_Lock,"关闭密码锁");
        EVENT_NAMES.put(Setting_Edit_Password_number,"更改数字密码锁");
        EVENT_NAMES.put(Setting_Edit_Password_gesture,"更改手势密码锁");
    }

    /**
     * build sets this once from the table lookup, and it is null when the type had no entry.
     */
    public String name;
    /**
     * Each event gets its own Properties instance, so pairs added to one event do not appear in
     * another.
     */
    public Properties properties = new Properties();

    protected static CustomsEvent create(EventType eventType, NameValuePair... pairs) {
        // HashMap.get returns null for an unmapped type, and build stores that null name as it is.
        return build(EVENT_NAMES.get(eventType), pairs);
    }

    private static CustomsEvent build(String eventName, NameValuePair... pairs) {
        CustomsEvent event = new CustomsEvent();
        event.name = eventName;
        // A null or empty pairs array leaves properties empty instead of failing.
        if (pairs != null && pairs.length > 0) {
            for (NameValuePair param : pairs) {
                // Pairs with a null or empty name or value are skipped, since Properties rejects
                // null keys and values. A repeated name keeps the last value, so (a,1),(a,2)
                // leaves a=2.
                if (!TextUtils.isEmpty(param.getName()) && !TextUtils.isEmpty(param.getValue())) {
                    event.properties.put(param.getName(), param.getValue());
                }
            }
        }
        return event;
    }
}
