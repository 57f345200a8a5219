// Replaces a missing part of the bundled help-desk SDK: the chat user of the registered identity (SDKPreference.saveUser/getUser).
package com.cyvelix.model;

/**
 * The help desk's chat user record of the app user.
 */
public class IMUser {

    /**
     * Fields are filled by ModelManager.getIMUser from the reply that
     * ZaldaRixActivityContact.loadUser receives. Any key left unset stays 0 for numbers and null
     * for strings.
     */
    private int id;
    /**
     * Held as a long, unlike the int id, so values beyond the int range fit.
     */
    private long created;
    private String companyId;
    private String displayName;
    private String email;
    private String notes;
    private String phone;
    private String vid;
    /**
     * A text identifier kept apart from the numeric id, with its name as it stands.
     */
    private String kf5UserId;
    private String appid;
    private String from;
    /**
     * Kept as raw text; nothing shown here parses it.
     */
    private String metadata;
    private String kchatid;

    public int getId() {
        return id;
    }

    /**
     * Plain setter with no checks. Zero or negative values are stored as given.
     */
    public void setId(int id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getKf5UserId() {
        return kf5UserId;
    }

    public void setKf5UserId(String kf5UserId) {
        this.kf5UserId = kf5UserId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getKchatid() {
        return kchatid;
    }

    /**
     * Like every setter here, this stores null or empty values without checks.
     */
    public void setKchatid(String kchatid) {
        this.kchatid = kchatid;
    }
}
