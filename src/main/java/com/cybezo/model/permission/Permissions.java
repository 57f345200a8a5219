/*
 * Enumerates per-item permissions, each with a fixed integer code, and converts between the
 * constants, their names and their codes. Permission sets arrive as lists or arrays of names, so
 * the contains overloads test membership by exact, case-sensitive comparison with name(). create
 * maps a name back to a constant and valueOf(int) maps a code back to one. Both fall back to
 * item_permission_unknow (code -1) instead of throwing.
 */
package com.cybezo.model.permission;

import java.util.List;

/**
 * 权限列表
 */
public enum Permissions {

    // 是否允许添加协作
    // 是否允许评论
    item_create_collab(0), item_create_comment(1),
    // 是否允许在此文件夹中上传新的子项目
    item_upload(2),
    // 是否允许下载
    item_download(3),
    // 用户对此项目是否有删除权
    // 是否允许分享
    // 是否允许预览
    item_delete(4), item_share(5), item_preview(6),
    // 是否允许将此项目恢复
    // 是否允许查看
    item_restore(7), item_view(8),
    // 是否有权限彻底删除此项目
    permanent_delete(9), oitem_download(10),
    // 是否允许修改属性
    edit_properties(11),
    // 是否允许设置tag
    item_create_tag(12),
    //是否允许创建任务
    item_create_task(13),
    //是否有所有权
    item_own(14),
    //未知
    item_permission_unknow(-1);

    /**
     * Numeric code for the constant. The codes 0 to 14 and -1 are all distinct, so valueOf(int)
     * finds at most one match.
     */
    private int value;

    Permissions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A null list or a null permission gives false, and null entries in the list simply fail to
     * match.
     */
    public static boolean contains(List<String> permissions, Permissions permission) {
        if (permissions == null || permission == null) return false;
        for (String permission_name : permissions)
            if (permission.name().equals(permission_name)) return true;
        return false;
    }

    public static boolean contains(String[] permissions, Permissions permission) {
        if (permissions == null || permission == null) return false;
        for (String s : permissions)
            if (permission.name().equals(s)) return true;
        return false;
    }

    public static boolean contains(Permissions[] permissions, Permissions permission) {
        if (permissions == null || permission == null) return false;
        for (Permissions permission_item : permissions)
            if (permission.name().equals(permission_item.name())) return true;
        return false;
    }

    public static Permissions create(String name) {

        for (Permissions permissions : values()) {
            if (permissions.name().equals(name)) return permissions;
        }

        return item_permission_unknow;
    }

    public static String value(Permissions permissions){
        return permissions.name();
    }

    /**
     * Overloads the generated valueOf(String) but never throws. For example, valueOf(3) gives
     * item_download and valueOf(99) gives item_permission_unknow.
     */
    public static Permissions valueOf(int value) {
        for (Permissions permissions : values())
            if(permissions.getValue() == value){
                return permissions;
            }
        return item_permission_unknow;
    }
}
