/*
 * A clickable action button: a FrameLayout with a ripple background and a 20dp icon centered
 * inside it. bindBean copies a bean's icon, listener and id onto the view and keeps the bean, so a
 * container can later find the icon by its action.
 */
package com.cybezo.actionbar.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

public class ActionBarIcon extends FrameLayout {
    private ImageView iconView;
    private ActionIconBeen bean;

    public ActionBarIcon(Context context) {
        super(context);
        initView(context);
    }

    public ActionBarIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ActionBarIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors end here. The view sets LinearLayout params on itself: width from a
     * dimension resource, full parent height, vertically centered.
     */
    private void initView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.Title_Action_Btn_Width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(params);
        this.setBackgroundResource(R.drawable.bg_ripple_transparent);
        iconView = new ImageView(context, null, R.style.Actionbar_Icon);
        int iconWidth = SystemHelper.dpToPx(context, 20f);
        LayoutParams iconParams = new LayoutParams(iconWidth, iconWidth);
        // The icon is not clickable, so clicks fall to the frame, which carries the ripple and the
        // listener.
        iconView.setClickable(false);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconParams.gravity = Gravity.CENTER;
        addView(iconView, iconParams);
        this.setClickable(true);
        this.setFocusable(true);
    }

    public void bindBean(ActionIconBeen bean) {
        this.bean = bean;
        iconView.setImageResource(bean.iconRes);
        this.setOnClickListener(bean.clickListener);
        // The view id comes from the bean, which by default is the Action's mapped id.
        this.setId(bean.id);
    }

    public ActionIconBeen getActionIconBeen() {
        return bean;
    }
}
