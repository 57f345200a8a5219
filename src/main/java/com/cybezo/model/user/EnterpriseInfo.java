package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

/**
 * Serializable bag of enterprise settings: feature flags, id, name, plan id and root department.
 * UserInfo holds one of these and reads its department visibility, audio, video and yiqixie flags,
 * its plan id and its root department. When no enterprise is attached, UserInfo itself answers
 * false, 0 or null.
 */
public class EnterpriseInfo implements Serializable {
    /**
     * 该企业有部门级别
     */
    private boolean department_visible;
    /**
     * 支持账号同步
     */
    private boolean is_account_synchronize_enabled;
    /**
     * 支持音频预览所有格式
     */
    private boolean is_audio_enabled;
    /**
     * 是否是专有云存储
     */
    private boolean is_private_storage_enabled;
    /**
     * 是否为混合云存储产品，true 代表是混合云存储产品
     */
    private boolean is_hybrid_storage_plan;
    /*
   是否为 SSO 登录企业
    */
    private boolean is_sso_enterprise;
    /**
     * 支持视频预览所有格式
     */
    private boolean is_video_enabled;
    /**
     * 支持易企寫
     */
    private boolean is_yiqixie_enabled;
    /**
     * 新设备登录验证
     */
    private boolean is_new_device_verification_enabled;
    /**
     * 企业id
     */
    private long id;
    /**
     * 企业名称
     */
    private String name;
    /**
     * 套餐id
     */
    private int plan_id;
    /**
     * 根部门
     */
    private Department root_department;

    /**
     * Read by UserInfo.isDepartment_visible, which reports false when no enterprise is attached.
     */
    public boolean isDepartment_visible() {
        return department_visible;
    }

    public void setDepartment_visible(boolean department_visible) {
        this.department_visible = department_visible;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    /**
     * Backs UserInfo.isAudioPreviewEnable.
     */
    public boolean is_audio_enabled() {
        return is_audio_enabled;
    }

    public void set_audio_enabled(boolean is_audio_enabled) {
        this.is_audio_enabled = is_audio_enabled;
    }

    /**
     * Stored independently of UserInfo's own flag of the same name; changing one does not update
     * the other.
     */
    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public void set_new_device_verification_enabled(boolean is_new_device_verification_enabled) {
        this.is_new_device_verification_enabled = is_new_device_verification_enabled;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    /**
     * Also independent of UserInfo's is_sso_enterprise; each object keeps its own value.
     */
    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }

    /**
     * Backs UserInfo.isVideoPreviewEnable.
     */
    public boolean is_video_enabled() {
        return is_video_enabled;
    }

    public void set_video_enabled(boolean is_video_enabled) {
        this.is_video_enabled = is_video_enabled;
    }

    /**
     * Backs UserInfo.isYiQiXieEnable.
     */
    public boolean is_yiqixie_enabled() {
        return is_yiqixie_enabled;
    }

    public void set_yiqixie_enabled(boolean is_yiqixie_enabled) {
        this.is_yiqixie_enabled = is_yiqixie_enabled;
    }

    /**
     * Kept as a long. Unlike User.enterprise_id there is no -100 default here, so an unset id
     * reads 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Forwarded by UserInfo.getPlan_id, whose result decides isShowContactStar. A user without an
     * enterprise reads 0 instead.
     */
    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    /**
     * Returned by UserInfo.getRoot_department. Java serialization of this object succeeds only if
     * this field is null or holds a serializable Department.
     */
    public Department getRoot_department() {
        return root_department;
    }

    public void setRoot_department(Department root_department) {
        this.root_department = root_department;
    }
}
