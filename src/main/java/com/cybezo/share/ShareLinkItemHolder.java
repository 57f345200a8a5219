/*
 * Binds one shared-link record to a list row. The constructor looks up the row's views once. bind
 * then fills three text lines from a DataTypes.SharedLink: the share time with an expired mark, a
 * slash-joined summary of the visibility, download, expiry and password settings, and the preview
 * and download counts. The three setter methods attach listeners supplied by the owner to the
 * delete icon, the share area and the edit area, so bind only renders and handles no clicks
 * itself.
 */
package com.cybezo.share;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.utils.ViewUtils;

public class ShareLinkItemHolder extends RecyclerView.ViewHolder {
    private TextView shareTimeView, authorityView, downloadCountView;
    /**
     * Kept for string lookups and dp conversion while binding.
     */
    private Context context;
    private View shareLayout, editLayout;
    private ImageView deleteButton;

    public ShareLinkItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        shareTimeView = (TextView) itemView.findViewById(R.id.tv_share_time);
        authorityView = (TextView) itemView.findViewById(R.id.tv_share_authority);
        downloadCountView = (TextView) itemView.findViewById(R.id.tv_preview_download_count);
        editLayout = itemView.findViewById(R.id.ll_edit);
        shareLayout = itemView.findViewById(R.id.ll_share);
    }

    public void setOnDeleteClickListener(View.OnClickListener onClickListener) {
        deleteButton.setOnClickListener(onClickListener);
    }

    /**
     * Each call rewrites all three text views, so a recycled holder shows nothing left over from
     * an earlier link. created_at is multiplied by a long literal, so the product is computed in
     * long arithmetic and cannot overflow an int.
     */
    public void bind(DataTypes.SharedLink link) {
        //set created time
        String dateString = TimeUtils.formatDateTimeMinute(link.created_at * 1000L);
        // Only a link whose due_time lies before now gets the grey expired suffix. A null due_time
        // means the link never expires and takes the plain branch.
        if (link.due_time != null && Utils.isBeforeNow(Utils.toDate(Long.valueOf(link.due_time)))) {
            // Html.fromHtml with a flags argument exists from API 24; older releases only have the
            // one-argument form, so both branches build the same markup.
            if (Build.VERSION.SDK_INT >= 24) {
                shareTimeView.setText(Html.fromHtml("<font>" + context.getString(R.string.share_at, dateString) + "</font><font color=\"#8894a1\">（" + context.getString(R.string.expired) + "）</font>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                shareTimeView.setText(Html.fromHtml("<font>" + context.getString(R.string.share_at, dateString) + "</font><font color=\"#8894a1\">（" + context.getString(R.string.expired) + "）</font>"));
            }
        } else {
            shareTimeView.setText(context.getString(R.string.share_at, dateString));
        }

        //set up authority
        StringBuilder authorityBuilder = new StringBuilder();
        // Disabled public access overrides the access field, so such a link reads as company-only
        // even when access says open.
        if (link.is_share_link_public_access_disabled()) {
            authorityBuilder.append(context.getString(R.string.only_company_member_can_visit));
        } else {
            // A missing access value counts as open, as do the name of Access.open and the literal
            // "public". Any other value is company-only.
            if (link.access == null || Access.open.name().equals(link.access) || "public".equals(link.access)) {
                authorityBuilder.append(context.getString(R.string.everyone_can_visit));
            } else {
                authorityBuilder.append(context.getString(R.string.only_company_member_can_visit));
            }
        }
        //set up authority of downloading
        if (link.couldDownload()) {
            // The visibility text has no prefix, and each later part starts with "/", so the line
            // reads visibility/download/expiry/password with four parts.
            authorityBuilder.append("/").append(context.getString(R.string.downloadable));
        } else {
            authorityBuilder.append("/").append(context.getString(R.string.disabledownload));
        }
        //set up authority of expired time
        if (link.due_time == null) {
            authorityBuilder.append("/").append(context.getString(R.string.never_expired));
        } else if (Utils.isBeforeNow(Utils.toDate(Long.valueOf(link.due_time)))) {
            authorityBuilder.append("/").append(context.getString(R.string.expired));
        } else {
            // Reached only for a due_time not yet past; the remaining time is trimmed before it
            // fills the expire_by_days template.
            String remainingDate = TimeUtils.formatRemainingTime(context.getResources(), Utils.toDate(Long.valueOf(link.due_time))).trim();
            authorityBuilder.append("/").append(context.getString(R.string.expire_by_days, remainingDate));
        }
        //set up authority of password protected
        if (link.password_protected) {
            authorityBuilder.append("/").append(context.getString(R.string.has_set_pwd));
        } else {
            authorityBuilder.append("/").append(context.getString(R.string.has_not_set_pwd));
        }
        authorityView.setText(authorityBuilder);

        StringBuilder previewDownloadBuilder = new StringBuilder();
        // Counts above 9999 are not printed as numbers. A view_count of 12000 becomes the
        // time_count template filled with "9999+", while 9999 itself still prints as 9999.
        if (link.view_count <= 9999)
            previewDownloadBuilder.append(String.valueOf(link.view_count)).append(" ").append(context.getString(R.string.preview)).append(" · ");
        else
            previewDownloadBuilder.append(context.getString(R.string.time_count, "9999+")).append(" ").append(context.getString(R.string.preview)).append(" · ");
        if (link.couldDownload()) {
            if (link.download_count_total <= 9999)
                previewDownloadBuilder.append(String.valueOf(link.download_count_total)).append(" ").append(context.getString(R.string.down));
            else
                previewDownloadBuilder.append(context.getString(R.string.time_count, "9999+")).append(context.getString(R.string.down));
        } else {
            // When downloading is off, the download count is replaced by the disallowed_download
            // text.
            previewDownloadBuilder.append(context.getString(R.string.disallowed_download));
        }
        downloadCountView.setText(previewDownloadBuilder);
        // The delete icon's touch area is widened by 20dp on each side, converted to pixels for
        // the screen density, and this is reapplied on every bind.
        int padding = SystemHelper.dpToPx(context, 20);
        ViewUtils.expandTouchArea(deleteButton, padding, padding, padding, padding);
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        shareLayout.setOnClickListener(listener);
    }

    public void setOnEditClickListener(View.OnClickListener listener) {
        editLayout.setOnClickListener(listener);
    }
}
