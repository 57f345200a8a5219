/*
 * Holds the views of one comment row and fills them from a Comment. The constructor injects the
 * @ViewBind fields from the inflated view, so those views are ready before any bind or setter
 * call. bindComment shows the avatar, the name and a relative creation time, then shows either the
 * voice area or the text content. The divider given at bind time is stored and handed back to
 * ListDividerItemDecoration through getDividerDrawable.
 */
package com.cybezo.comments.delegate;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.contacts.holder.BaseUserItemHolder;
import com.cybezo.model.Comment;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.Locale;

public class CommentItemHolder extends BaseUserItemHolder implements ListDividerItemDecoration.DividerOperateInterface {
    @ViewBind(viewId = R.id.icon_area)
    private View iconArea;
    @ViewBind(viewId = R.id.image)
    private ImageView image;
    @ViewBind(viewId = R.id.image_text)
    private TextView imageText;
    @ViewBind(viewId = R.id.name)
    private TextView name;
    @ViewBind(viewId = R.id.info)
    private TextView info;
    @ViewBind(viewId = R.id.text_content)
    private TextView textContent;
    @ViewBind(viewId = R.id.voice_area)
    private View voiceArea;
    @ViewBind(viewId = R.id.voice_image)
    private ImageView voiceImage;
    @ViewBind(viewId = R.id.voice_second)
    private TextView voiceSecond;
    private Drawable divider;
    private Context context;

    public CommentItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Injection must run in the constructor, because every bind and setter method reads the
        // annotated fields.
        ViewBinder.injectViews(this, itemView);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public ImageView getVoiceImage() {
        return voiceImage;
    }

    public void setAreaClickListener(View.OnClickListener listener) {
        if (iconArea != null) {
            iconArea.setOnClickListener(listener);
        }
        if (name != null) {
            name.setOnClickListener(listener);
        }
    }

    public void bindComment(Comment comment, Drawable divider) {
        showUserAvatar(image, imageText, comment.user);

        setNameText(comment.user.getName());

        setInfoText(TimeUtils.formatRelativeDateTime(context.getResources(), comment.created_at));

        this.divider = divider;

        // Both views get an explicit visibility on each bind, since a recycled holder may last
        // have shown the other kind of comment.
        if (comment.is_voice) {
            voiceArea.setVisibility(View.VISIBLE);
            textContent.setVisibility(View.GONE);
            // Voice length is shown as at least one second
            voiceSecond.setText(String.format(Locale.ENGLISH, "%d''", comment.voice_length > 0 ? comment.voice_length : 1));
        } else {
            // For text comments, the voice area is hidden and mentions inside the content are
            // highlighted.
            voiceArea.setVisibility(View.GONE);
            textContent.setVisibility(View.VISIBLE);
            textContent.setText(comment.content);
            Resources resources = itemView.getContext().getResources();
            // Picks the label used for a mention of everyone: item_type "file" gives all_collaber,
            // any other value gives all_reviewer. A null item_type also gives all_reviewer,
            // because the literal is the receiver of equals.
            String assignee = "file".equals(comment.item_type) ? resources.getString(R.string.all_collaber) : resources.getString(R.string.all_reviewer);
            SpannableHelper.highlightMentions(textContent, comment.content, assignee);
        }
    }

    protected void setInfoText(String text) {
        if (info != null) info.setText(text);
    }

    protected void setNameText(String text, String... users) {
        if (name != null)
            name.setText(text);
    }

    public void setVoiceClickListener(View.OnClickListener onClickListener) {
        if (voiceArea != null) {
            voiceArea.setOnClickListener(onClickListener);
        }
    }
}
