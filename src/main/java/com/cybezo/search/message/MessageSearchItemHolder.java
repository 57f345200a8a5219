/*
 * Binds one message search result into a list row and wires its swipe-menu buttons. bind checks
 * the message's runtime subtype and hands it to a matching binder, which sets the icon, title and
 * description. Each binder prefers whichever field the search wrapped in <matchedKeywords> tags
 * and passes text through SpannableHelper for keyword highlighting. bind then hides the unread
 * badge, unread tip and mark-as-read button and shows a relative modified time. The constructor
 * must run first: it injects the annotated views, turns off swiping, and caches the voice label
 * and divider drawable that the binders and the divider decoration use. setMenuClickListener ties
 * the delete and mark-as-read clicks to one given message.
 */
package com.cybezo.search.message;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class MessageSearchItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    Context context;
    @ViewBind(viewId = R.id.icon)
    private ImageView iconView;
    @ViewBind(viewId = R.id.title)
    private TextView titleView;
    @ViewBind(viewId = R.id.datetime)
    private TextView dateTimeView;
    @ViewBind(viewId = R.id.desc_name)
    private TextView descView;
    /**
     * Joins a sender name to its content in the description, as in "Name: content".
     */
    private String separator = ": ";
    /**
     * Loaded once in the constructor and shown in place of content for voice messages.
     */
    private String voiceText;
    private Drawable dividerDrawable;

    @ViewBind(viewId = R.id.btn_mark_as_read)
    private View markAsReadButton;
    @ViewBind(viewId = R.id.btn_delete)
    private View deleteButton;

    @ViewBind(viewId = R.id.swipe_menu_layout)
    SwipeMenuLayout swipeMenuLayout;
    @ViewBind(viewId = R.id.unread_count_text)
    private TextView unreadCountView;

    @ViewBind(viewId = R.id.unread_tip)
    private View unreadTipView;

    public MessageSearchItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Must run before any @ViewBind field is touched; the next line already uses
        // swipeMenuLayout.
        ViewBinder.injectViews(this, itemView);
        swipeMenuLayout.setSwipeEnable(false);
        voiceText = context.getString(R.string.voice_with_bracket);
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_message_list_v2);
    }

    /**
     * A null message returns at once, so the views keep whatever the previous binding put in them.
     */
    public void bind(MessageSearch.BaseMessage baseMessage) {
        if (baseMessage == null) {
            return;
        }
        // An unknown subtype gets only the collaboration icon, and its title and description keep
        // their earlier values.
        if (baseMessage instanceof MessageSearch.ReviewMessage) {
            bindReviewMessage((MessageSearch.ReviewMessage) baseMessage);
        } else if (baseMessage instanceof MessageSearch.ShareMessage) {
            bindShareMessage((MessageSearch.ShareMessage) baseMessage);
        } else if (baseMessage instanceof MessageSearch.CommentMessage) {
            bindCommentMessage((MessageSearch.CommentMessage) baseMessage);
        } else if (baseMessage instanceof MessageSearch.CollabMessage) {
            bindCollabMessage((MessageSearch.CollabMessage) baseMessage);
        } else {
            iconView.setImageResource(R.drawable.vector_message_collaboration);
        }
        // These are hidden for every non-null message, whatever its subtype.
        unreadCountView.setVisibility(View.GONE);
        unreadTipView.setVisibility(View.GONE);
        markAsReadButton.setVisibility(View.GONE);
        if (dateTimeView != null) {
            dateTimeView.setText(TimeUtils.formatRelativeTime(context.getResources(), baseMessage.getModified_at()));
        }
    }

    private MessageSearch.BaseMessage bindCommentMessage(MessageSearch.CommentMessage baseMessage) {
        iconView.setImageResource(R.drawable.vector_message_comment);
        // The title gets highlight spans only when the item name carries match tags; otherwise it
        // is set as plain text.
        if (isHighlighted(baseMessage.item_name)) {
            SpannableHelper.applyKeywordHighlight(titleView, baseMessage.item_name);
        } else {
            titleView.setText(baseMessage.item_name);
        }
        if (baseMessage.message_comments != null && baseMessage.message_comments.size() > 0) {
            // With more than one matching comment, the description becomes a count summary, for
            // example a count of 3 for three comments. The whole summary is wrapped in match tags,
            // so the highlight pass at the end of the method marks all of it.
            if (baseMessage.message_comments.size() > 1) {
                descView.setText(String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.relevant_comments_with_counts), baseMessage.message_comments.size())));

            } else {
                MessageSearch.CommentMessage.CommentMessageReply commentMessage = baseMessage.message_comments.get(0);
                String content = commentMessage.message_comment_content;
                String senderName = commentMessage.user_full_name;
                // The public name replaces the full name only when the public name itself carries
                // match tags.
                if (isHighlighted(commentMessage.message_comment_user_public_name)) {
                    senderName = commentMessage.message_comment_user_public_name;
                }
                // The text is passed together with the all-collaborators label and a gray color.
                SpannableHelper.setColoredText(descView, senderName + separator + content, context.getString(R.string.all_collaber), Color.parseColor("#ff9e9e9e"));
            }
        } else {
            // With no matching comments, the description falls back to the latest message, so
            // most_recent_message must be non-null here.
            Message.CommentBundle bundle = baseMessage.most_recent_message;
            if (bundle.is_voice) {
                SpannableHelper.setHighlightedText(descView, voiceText, bundle.user_full_name + separator + voiceText, highlightColor);
            } else {
                descView.setText(bundle.user_full_name + separator + bundle.content);
                SpannableHelper.setColoredText(descView, bundle.user_full_name + separator + bundle.content, context.getString(R.string.all_collaber), Color.parseColor("#ff9e9e9e"));
            }
        }
        // Runs the highlight over whatever description text the branches above set, so match tags
        // inside comment content or the count summary are marked.
        SpannableHelper.applyKeywordHighlight(descView, descView.getText().toString());
        return baseMessage;
    }

    private MessageSearch.BaseMessage bindShareMessage(MessageSearch.ShareMessage baseMessage) {
        iconView.setImageResource(R.drawable.vector_message_share);
        String senderName = baseMessage.message_share_link_sender_name;
        String type = baseMessage.message_share_link_typed_item_id;
        if (isHighlighted(baseMessage.message_share_link_item_name)) {
            SpannableHelper.applyKeywordHighlight(titleView, baseMessage.message_share_link_item_name);
        } else {
            titleView.setText(baseMessage.message_share_link_item_name);
        }
        // The sender name is checked first: if it matched, the share-file or share-folder sentence
        // naming the sender is used. Otherwise a matched share description gives the
        // sender-plus-description message. If neither matched, the sentence naming the sender is
        // used again. An item id starting with "file" picks the file wording and any other id
        // picks the folder wording, so type must be non-null.
        String message = isHighlighted(senderName) ? (type.startsWith("file") ? context.getString(R.string.someone_share_file_to_you_1, senderName) : context.getString(R.string.someone_share_folder_to_you_1, senderName))
                : isHighlighted(baseMessage.message_share_link_description) ?
                context.getString(R.string.message_someone_something,
                        senderName, baseMessage.message_share_link_description)
                : type.startsWith("file") ? context.getString(R.string.someone_share_file_to_you_1, senderName) : context.getString(R.string.someone_share_folder_to_you_1, senderName);
        SpannableHelper.applyKeywordHighlight(descView, message);
        return baseMessage;
    }

    private MessageSearch.BaseMessage bindCollabMessage(MessageSearch.CollabMessage baseMessage) {
        iconView.setImageResource(R.drawable.vector_message_collaboration);
        String senderName = baseMessage.message_collab_sender_name;
        String groupName = baseMessage.message_collab_group_name;
        if (isHighlighted(baseMessage.message_collab_item_name)) {
            SpannableHelper.applyKeywordHighlight(titleView, baseMessage.message_collab_item_name);
        } else {
            titleView.setText(baseMessage.message_collab_item_name);
        }
        // Stays empty when there is no latest message, which leads to the plain sender-only invite
        // text below.
        String type = "";
        if (baseMessage.most_recent_message != null) {
            try {
                type = baseMessage.most_recent_message.collab_type;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The comparisons ignore case: "group" or "department" pick a template that includes the
        // group name, and any other type names only the sender.
        String inviteInfo = "group".equalsIgnoreCase(type) ? context.getString(R.string.collab_title_info_group, senderName, groupName) :
                "department".equalsIgnoreCase(type) ? context.getString(R.string.collab_title_info_department, senderName, groupName) :
                        context.getString(R.string.collab_title_info, senderName);
        // A matched group name replaces the text with the invited-group or invited-department
        // line, but only for those two types; other types keep the default. The invitation message
        // is checked only when the group name did not match.
        if (isHighlighted(groupName)) {

            if ("group".equalsIgnoreCase(type)) {
                inviteInfo = context.getString(R.string.invited_group_name, groupName);
            } else if ("department".equalsIgnoreCase(type)) {

                inviteInfo = context.getString(R.string.invited_department_name, groupName);
            }
        } else if (isHighlighted(baseMessage.message_collab_invitation_message)) {

            inviteInfo = context.getString(R.string.message_someone_something, senderName, baseMessage.message_collab_invitation_message);
        }
        SpannableHelper.applyKeywordHighlight(descView, inviteInfo);
        return baseMessage;
    }

    /**
     * The highlight color for the voice placeholder in the voice-message descriptions.
     */
    private final static int highlightColor = Color.parseColor("#fff9b4");

    private MessageSearch.BaseMessage bindReviewMessage(MessageSearch.ReviewMessage baseMessage) {
        iconView.setImageResource(R.drawable.vector_message_review);
        // The title comes from the first review info's name and falls back to the message name
        // when the list is missing, empty, starts with null or has an empty name.
        String title = "";
        if (baseMessage.message_review_info != null && baseMessage.message_review_info.size() > 0) {
            MessageSearch.ReviewMessage.ReviewMessageInfo reviewMessageInfo = baseMessage.message_review_info.get(0);
            if (reviewMessageInfo != null) {
                title = reviewMessageInfo.review_info_name;
            }
        }

        if (TextUtils.isEmpty(title)) {
            title = baseMessage.name;
        }

        if (isHighlighted(title)) {
            SpannableHelper.applyKeywordHighlight(titleView, title);
        } else {
            titleView.setText(title);
        }
        // Matching review comments take precedence over every other description source below.
        if (baseMessage.message_review_comment != null && baseMessage.message_review_comment.size() > 0) {
            if (baseMessage.message_review_comment.size() > 1) {
                // With several matching comments, the reply count is wrapped in match tags in the
                // same way as the comment summary.
                descView.setText(String.format("<matchedKeywords>%s</matchedKeywords>", context.getString(R.string.msg_search_review_reply_count, baseMessage.message_review_comment.size())));

            } else {
                MessageSearch.ReviewMessage.ReviewMessageComment reviewMessage = baseMessage.message_review_comment.get(0);
                // A single comment with null content leaves the description as the previous
                // binding left it.
                if (reviewMessage.review_comment_content != null) {
                    String text = reviewMessage.review_comment_user_name + separator + reviewMessage.review_comment_content;
                    SpannableHelper.setColoredText(descView, text, context.getString(R.string.all_reviewer), Color.parseColor("#ff9e9e9e"));
                }
            }
        } else {

            // The builder collects the matched parts in order: inviter, reviewers, then items.
            StringBuilder builder = new StringBuilder();
            // inviter must be non-null; its name is reused below for the invitation text.
            String senderName = baseMessage.inviter.getName();
            if (isHighlighted(senderName)) {
                builder.append(context.getString(R.string.review_sender_with_colon, senderName));
            }
            if (baseMessage.message_review_user != null && baseMessage.message_review_user.size() > 0) {
                {
                    StringBuilder users = new StringBuilder();
                    // Only reviewer names carrying match tags are kept, each followed by two
                    // spaces; for example, two matched names A and B give "A  B" after trimming.
                    for (MessageSearch.ReviewMessage.ReviewMessageUser user : baseMessage.message_review_user) {

                        if (user.review_user_name != null && isHighlighted(user.review_user_name)) {
                            users.append(user.review_user_name).append("  ");
                        }
                    }
                    if (!TextUtils.isEmpty(users.toString().trim())) {
                        // The leading two spaces separate the reviewer part from the sender part,
                        // and the trim before display removes them when the sender part is absent.
                        builder.append("  ").append(context.getString(R.string.review_target_user_with_colon, users.toString().trim()));

                    }
                }

            }

            // Review items are consulted only when neither the inviter nor any reviewer matched.
            if (TextUtils.isEmpty(builder.toString().trim())) {
                if (baseMessage.message_review_item != null && baseMessage.message_review_item.size() > 0) {
                    if (baseMessage.message_review_item.size() > 1) {
                        builder.append(String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.related_files_with_counts), baseMessage.message_review_item.size())));

                    } else {
                        MessageSearch.ReviewMessage.ReviewMessageItem reviewMessageItem = baseMessage.message_review_item.get(0);
                        if (reviewMessageItem != null) {
                            if (isHighlighted(reviewMessageItem.review_item_name)) {
                                builder.append(reviewMessageItem.review_item_name);
                            }
                        }
                    }
                }
            }

            // When nothing matched, the latest message is described instead, so
            // most_recent_message must be non-null. An invitation shows "you started a review"
            // when the signed-in contact's id equals the inviter's id, and otherwise shows that
            // the inviter invites you. A voice message shows the highlighted voice label. Any
            // other message shows the colored reviewer-and-content text.
            if (TextUtils.isEmpty(builder.toString().trim())) {
                Message.ReviewBundle bundle = baseMessage.most_recent_message;
                if (bundle.is_review_invitation) {
                    if (SettingProvider.getContact(context).getId() == baseMessage.inviter.getId()) {
                        descView.setText(R.string.you_start_one_review);

                    } else {
                        descView.setText(context.getString(R.string.someone_invite_join_review, senderName));
                    }
                } else if (bundle.is_voice) {

                    SpannableHelper.setHighlightedText(descView, voiceText, bundle.reviewer_full_name + separator + voiceText, highlightColor);

                } else {

                    SpannableHelper.setColoredText(descView, bundle.reviewer_full_name + separator + bundle.content, context.getString(R.string.all_reviewer), Color.parseColor("#ff9e9e9e"));

                }
            } else {
                descView.setText(builder.toString().trim());
            }

        }
        // Highlights any match tags left in the final description text, whichever branch produced
        // it.
        SpannableHelper.applyKeywordHighlight(descView, descView.getText().toString());
        return baseMessage;
    }

    /**
     * Returns the same drawable for every position; it is loaded once in the constructor.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return dividerDrawable;
    }

    // Search results mark matches with <matchedKeywords> tags
    private boolean isHighlighted(String value) {
        // Both the opening and the closing tag must appear; their order is not checked.
        return value != null && value.contains("<matchedKeywords>") && value.contains("</matchedKeywords>");
    }


    /**
     * The listeners capture the given message, so this must be called again after each bind of a
     * recycled row for clicks to report the current message. With a null listener the clicks do
     * nothing and the menu stays open.
     */
    public void setMenuClickListener(final MessageSearch.BaseMessage baseNotifyMessage, final OnSwipeMenuClickListener<MessageSearch.BaseMessage> listener) {

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    // The menu closes first, and the listener then runs in the close callback. It
                    // receives the localized delete label as the action and always gets 0 as the
                    // last argument.
                    swipeMenuLayout.close(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSwipeMenuClick(v, context.getString(R.string.delete), baseNotifyMessage, 0);
                        }
                    });

                }
            }
        });

        markAsReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (listener != null) {
                    swipeMenuLayout.close(new Runnable() {
                        @Override
                        public void run() {
                            // The localized mark-as-read label tells the listener which action was
                            // chosen.
                            listener.onSwipeMenuClick(v, context.getString(R.string.mark_as_read), baseNotifyMessage, 0);
                        }
                    });

                }
            }
        });
    }
}
