/*
 * Account profile extending ContactDetail with verification flags and timestamps, counters, invite
 * and storage flags, and an optional EnterpriseInfo. Several getters read through that enterprise
 * and answer 0, null or false when none is attached. Flags such as is_sso_enterprise are also
 * stored here directly and are independent of the same-named enterprise flags. isShowContactStar
 * derives its answer from the plan id.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

public class UserInfo extends ContactDetail {

  /**
   * Reads the plan id from the enterprise, or 0 when none is attached.
   */
  public int getPlan_id() {
    return enterprise != null ? enterprise.getPlan_id() : 0;
  }


  public boolean isEnterprise_is_category1_enterprise() {
    return enterprise_is_category1_enterprise;
  }

  public void setEnterprise_is_category1_enterprise(boolean enterprise_is_category1_enterprise) {
    this.enterprise_is_category1_enterprise = enterprise_is_category1_enterprise;
  }

  /**
   * Stored on the user itself. EnterpriseInfo keeps its own is_account_synchronize_enabled, and
   * neither updates the other.
   */
  protected boolean is_account_synchronize_enabled;

  protected boolean is_email_verified;
  protected boolean is_phone_verified;

  /**
   * Package-private, unlike the neighbouring flags, so classes in this package can set them
   * without the setters.
   */
  long phone_verified_at;
  long email_verified_at;

  protected boolean is_sso_enterprise;

  private boolean enterprise_is_category1_enterprise;
  protected boolean is_private_storage_enabled;
  /**
   * Like is_account_synchronize_enabled, this is separate from EnterpriseInfo's flag of the same
   * name.
   */
  protected boolean is_hybrid_storage_plan;
  protected boolean can_invite;

  private String enterprise_admin_user_real_name_identity_status;


  /**
   * May be null; every getter here that reads it checks for null first.
   */
  private EnterpriseInfo enterprise;

  private int unread_message_count;

  int colleague_count;

  /**
   * 个人空间是否关闭
   */
  boolean is_personal_space_closed;

  private boolean is_custom_product;


  public boolean is_account_synchronize_enabled() {
    return is_account_synchronize_enabled;
  }

  public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
    this.is_account_synchronize_enabled = is_account_synchronize_enabled;
  }

  public boolean is_email_verified() {
    return is_email_verified;
  }

  public void set_email_verified(boolean is_email_verified) {
    this.is_email_verified = is_email_verified;
  }

  public boolean is_phone_verified() {
    return is_phone_verified;
  }

  public void set_phone_verified(boolean is_phone_verified) {
    this.is_phone_verified = is_phone_verified;
  }

  public boolean is_sso_enterprise() {
    return is_sso_enterprise;
  }

  public void set_sso_enterprise(boolean is_sso_enterprise) {
    this.is_sso_enterprise = is_sso_enterprise;
  }

  public boolean is_private_storage_enabled() {
    return is_private_storage_enabled;
  }

  public void set_private_storage_enabled(boolean is_private_storage_enabled) {
    this.is_private_storage_enabled = is_private_storage_enabled;
  }

  public boolean is_hybrid_storage_plan() {
    return is_hybrid_storage_plan;
  }

  public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
    this.is_hybrid_storage_plan = is_hybrid_storage_plan;
  }

  public boolean isCan_invite() {
    return can_invite;
  }

  public void setCan_invite(boolean can_invite) {
    this.can_invite = can_invite;
  }

  /**
   * Not stored here, so it follows whatever enterprise is attached through setEnterprise.
   */
  public Department getRoot_department() {
    return enterprise != null ? enterprise.getRoot_department() : null;
  }

  public boolean is_personal_space_closed() {
    return is_personal_space_closed;
  }

  public void set_personal_space_closed(boolean is_personal_space_closed) {
    this.is_personal_space_closed = is_personal_space_closed;
  }

  public boolean is_custom_product() {
    return is_custom_product;
  }

  public void set_custom_product(boolean is_custom_product) {
    this.is_custom_product = is_custom_product;
  }

  /**
   * Exact match of the inherited user_group against the literal "admin"; null gives false.
   */
  public boolean isAdmin() {
    return "admin".equals(user_group);
  }

  public int getUnread_message_count() {
    return unread_message_count;
  }

  public void setUnread_message_count(int unread_message_count) {
    this.unread_message_count = unread_message_count;
  }

  public int getColleague_count() {
    return colleague_count;
  }

  public void setColleague_count(int colleague_count) {
    this.colleague_count = colleague_count;
  }

  public EnterpriseInfo getEnterprise() {
    return enterprise;
  }

  public void setEnterprise(EnterpriseInfo enterprise) {
    this.enterprise = enterprise;
  }

  @Override
  public boolean equals(Object o) {
    // Same rule as User.equals: any User subclass with an equal id matches, and the group flag is
    // ignored. The inherited id-based hashCode stays consistent with it.
    return o != null && o instanceof User && ((User) o).id == this.id;
  }

  public long getEmail_verified_at() {
    return email_verified_at;
  }

  public void setEmail_verified_at(long email_verified_at) {
    this.email_verified_at = email_verified_at;
  }

  public long getPhone_verified_at() {
    return phone_verified_at;
  }

  public void setPhone_verified_at(long phone_verified_at) {
    this.phone_verified_at = phone_verified_at;
  }

  public boolean isAudioPreviewEnable() {
    // False when no enterprise is attached, regardless of the user's own settings.
    return enterprise != null && enterprise.is_audio_enabled();
  }

  public boolean isVideoPreviewEnable() {
    return enterprise != null && enterprise.is_video_enabled();
  }

  public String getEnterprise_admin_user_real_name_identity_status() {
    return enterprise_admin_user_real_name_identity_status;
  }

  public void setEnterprise_admin_user_real_name_identity_status(String enterprise_admin_user_real_name_identity_status) {
    this.enterprise_admin_user_real_name_identity_status = enterprise_admin_user_real_name_identity_status;
  }

  public boolean isShowContactStar() {
    // True only for plan id 3 or 8. Without an enterprise the plan id is 0, so the result is
    // false.
    int plan_id = getPlan_id();
    return plan_id == 3 || plan_id == 8;
  }

  public boolean isYiQiXieEnable() {
    return enterprise != null && enterprise.is_yiqixie_enabled();
  }

  public boolean isDepartment_visible() {
    // Comes from the enterprise rather than a field of this class, and is false when none is
    // attached.
    return enterprise != null && enterprise.isDepartment_visible();
  }
}
