/*
 * Runs a guided tour as a dimming overlay: for each TipsSteps entry it fills the view with an
 * overlay color, clears a hole over the step's target view, and lays out that step's tip view.
 * setTarget and setShowTipsViewInterface must be called before the view is drawn or tapped, since
 * onDraw and the click handler use both directly. Each tap reports the current tip view and then
 * either recomputes the next target position and rebuilds the layout, or after the last step
 * detaches the overlay and reports the tour's end.
 */
package com.cybezo.userguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybezo.config.ScreenParams;
import com.cybezo.utils.AppDebug;

public class ShowTipsView extends RelativeLayout {
    /**
     * The array passed to setTarget; updateTargetPosition writes computed centres and radii back
     * into these objects.
     */
    TipsSteps[] steps;
    /**
     * Index of the shown step; reset to 0 when the tour ends, so the tour can replay.
     */
    int currentStep = 0;
    ShowTipsViewInterface listener;
    private StoreUtils store;
    private Context context;
    private String title;
    private String description;
    private int background_color;

    private boolean displayOneTime;
    private int displayOneTimeId = 0;
    private int delay = 0;
    /**
     * Set by onSizeChanged; 0 until the view is sized, which would give showCurrentStep's layout
     * zero height.
     */
    private int viewHeight;
    /**
     * Set once any step's target has non-zero size and never cleared, so later steps compute
     * positions even while their own target measures zero.
     */
    boolean targetLaidOut;


    public ShowTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public ShowTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        this.setVisibility(View.GONE);
        // A background, even a fully transparent one, makes this RelativeLayout run onDraw.
        this.setBackgroundColor(0);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStepAdvanced(steps[currentStep].tipView);
                currentStep++;
                if (currentStep >= steps.length) {
                    // Detaching uses the activity's decor view, so the view's context must be an
                    // Activity.
                    setVisibility(View.GONE);
                    ((ViewGroup)((Activity)getContext()).getWindow().getDecorView()).removeView(ShowTipsView.this);
                    currentStep = 0;
                    listener.onTourFinished();
                } else {
                    // Positions come first because showCurrentStep reads the step's centerY.
                    updateTargetPosition();
                    showCurrentStep();
                }
            }
        });
        this.store = new StoreUtils(getContext());
    }

    /**
     * Fills in the current step's centre and radius, keeping values already above zero. Example: a
     * target at window position (100, 400), 80 wide and 40 high, gets centre (140, 420) and radius
     * 40, half its width.
     */
    final void updateTargetPosition(){
        if(steps[currentStep].targetView.getHeight()>0 && steps[currentStep].targetView.getWidth()>0){
            targetLaidOut = true;
        }
        if(targetLaidOut){
            if(steps[this.currentStep].centerX<=0 || steps[currentStep].centerY<=0) {
                int[] location = new int[2];
                steps[currentStep].targetView.getLocationInWindow(location);
                int centerX = location[0] + steps[currentStep].targetView.getWidth() / 2;
                int centerY = location[1] + steps[currentStep].targetView.getHeight() / 2;
                steps[currentStep].centerX = centerX;
                steps[currentStep].centerY = centerY;
            }
            AppDebug.logDebug("FRED", " ==================>>>>  X:" + steps[currentStep].centerX + " Y: " + steps[currentStep].centerY);
            if(steps[currentStep].radius<=0) {
                steps[currentStep].radius = steps[currentStep].targetView.getWidth() / 2;
            }
        }
    }

    /**
     * Places the tip view in a new layout as tall as this view. Example: with viewHeight 1920 and
     * centerY 420, 960 > 420 puts the target in the upper half, so the layout starts 420 pixels
     * down at the target's centre; otherwise it starts at the top.
     */
    final void showCurrentStep() {
        removeAllViews();
        RelativeLayout layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams imageButton = new RelativeLayout.LayoutParams(-1, -2);
        // Only these two gravity combinations keep the bottom bar height clear.
        if(steps[currentStep].gravity==(Gravity.BOTTOM | Gravity.END) || steps[currentStep].gravity==(Gravity.TOP | Gravity.START)){
            imageButton.bottomMargin = ScreenParams.bottomBarHeight;
        }
        layout.addView(steps[currentStep].tipView, imageButton);
        RelativeLayout.LayoutParams imageButton2 = new RelativeLayout.LayoutParams(-1, -2);
        if (this.viewHeight / 2 > steps[currentStep].centerY) {
            imageButton2.height = (this.viewHeight);
            imageButton2.topMargin = (steps[currentStep].centerY);
            layout.setGravity(steps[currentStep].gravity);
        } else {
            imageButton2.height = (this.viewHeight);
            layout.setGravity(steps[currentStep].gravity);
        }
        layout.setLayoutParams(imageButton2);
        addView(layout);
        invalidate();
    }

    public int getBackground_color() {
        return this.background_color;
    }

    public int getDelay() {
        return this.delay;
    }

    public String getDescription() {
        return this.description;
    }

    public int getDisplayOneTimeID() {
        return this.displayOneTimeId;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Draws into an offscreen bitmap so the CLEAR mode leaves transparent pixels there, which show
     * the views beneath once the bitmap is drawn onto this view's canvas.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap blackbg_bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas blackbg_canvas = new Canvas(blackbg_bitmap);
        Paint blackbg_paint = new Paint();
        // 0 means unset and selects the default overlay color, so a fully transparent overlay
        // cannot be chosen.
        if (this.background_color != 0) {
            blackbg_paint.setColor(this.background_color);
        } else {
            blackbg_paint.setColor(Color.parseColor("#B9000000"));
        }
        blackbg_canvas.drawRect(0.0F, 0.0F, (float) blackbg_canvas.getWidth(), (float) blackbg_canvas.getHeight(), blackbg_paint);
        Paint clear = new Paint();
        clear.setColor(getResources().getColor(android.R.color.transparent));
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        TipsSteps step = steps[currentStep];
        Rect rect = new Rect();
        step.targetView.getGlobalVisibleRect(rect);
        clear.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // Circle uses the step's computed centre and radius; Oval and the remaining branch use the
        // target's global visible rect, and any other shape, null included, gets the rectangle
        // branch.
        if (step.shape == HoleShape.Circle) {
            blackbg_canvas.drawCircle((float) this.steps[this.currentStep].centerX, (float) this.steps[this.currentStep].centerY, (float) step.radius, clear);
        } else if (step.shape == HoleShape.Oval) {

            // Above API 21, an oval whose top lies above ScreenParams.statusBarHeight is moved down by that
            // amount.
            if (Build.VERSION.SDK_INT > 21 && rect.top < ScreenParams.statusBarHeight) {
                rect.top += ScreenParams.statusBarHeight;
            }
            blackbg_canvas.drawOval(new RectF(rect), clear);
        } else {
            blackbg_canvas.drawRect(rect, clear);
            blackbg_canvas.drawRoundRect(new RectF(rect), 15, 15, clear);
        }
        canvas.drawBitmap(blackbg_bitmap, 0,0, new Paint());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public void setCircleColor(int colorInt) {
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDescription(String string) {
        this.description = string;
    }

    public void setDescription_color(int color) {
    }

    public void setDisplayOneTime(boolean displayOneTime) {
        this.displayOneTime = displayOneTime;
    }

    public void setDisplayOneTimeID(int displayOneTimeId) {
        this.displayOneTimeId = displayOneTimeId;
    }

    public void setShowTipsViewInterface(ShowTipsViewInterface showTipsViewInterface) {
        this.listener = showTipsViewInterface;
    }

    /**
     * Keeps the given array itself; it must hold at least one step.
     */
    public void setTarget(TipsSteps... steps) {
        this.steps = steps;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_color(int color) {
    }

    public enum HoleShape {
        Circle,
        Rect,
        Oval
    }
}
