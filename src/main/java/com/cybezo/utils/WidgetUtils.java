/*
 * Finds which views lie under a touch and whether any of them can still scroll in a given
 * direction. A MotionEvent's view-relative coordinates are turned into screen coordinates. Every
 * shown descendant of the root whose on-screen bounds contain that point is collected, and the
 * canScroll methods then ask ViewCompat about each collected view.
 */
package com.cybezo.utils;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 类功能说明 用户坐标判断的位置
 */
public class WidgetUtils {
    public static PointF getEventScreenPoint(View view, MotionEvent motionEvent) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // getX and getY are relative to view, so adding the view's screen origin gives the screen
        // point that isPointInView compares against.
        float x = viewLocation[0] + motionEvent.getX();
        float y = viewLocation[1] + motionEvent.getY();
        PointF point = new PointF(x, y);
        return point;
    }

    public static ArrayList<View> findViewsAt(ViewGroup root, float x, float y) {
        ArrayList<View> result = new ArrayList<View>();
        // The search is depth-first over children only, so the root itself is never added and a
        // hit parent comes before its hit descendants. A group that misses is still searched,
        // since its children may draw outside it, but hidden views and their subtrees are skipped.
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View child = root.getChildAt(i);
            if (child.isShown()) {
                if (isPointInView(child, x, y)) {
                    result.add(child);
                }
                if (child instanceof ViewGroup) {
                    result.addAll(findViewsAt((ViewGroup) child, x, y));
                }
            }

        }
        return result;
    }

    /**
     * 判断屏幕坐标是否在视图范围内
     */
    public static boolean isPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds use the measured size and include all four edges, so a point exactly on the right
        // or bottom edge counts as inside.
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public static boolean canScrollLeftAt(ViewGroup root, MotionEvent motionEvent) {
        if (root != null) {
            PointF point = getEventScreenPoint(root, motionEvent);
            ArrayList<View> views = findViewsAt(root, point.x, point.y);
            for (View v : views) {
                // Direction -1 asks whether v can scroll toward its start; one scrollable view
                // under the point is enough for true.
                if (ViewCompat.canScrollHorizontally(v, -1)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean canScrollUpAt(ViewGroup root, MotionEvent motionEvent) {
        if (root != null) {
            PointF point = getEventScreenPoint(root, motionEvent);
            ArrayList<View> views = findViewsAt(root, point.x, point.y);
            for (View v : views) {
                if (ViewCompat.canScrollVertically(v, -1)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public static boolean canScrollDownAt(ViewGroup root, MotionEvent motionEvent) {
        if (root != null) {
            PointF point = getEventScreenPoint(root, motionEvent);
            ArrayList<View> views = findViewsAt(root, point.x, point.y);
            for (View v : views) {
                // Direction 1 asks whether v can scroll further toward the end of its content.
                if (ViewCompat.canScrollVertically(v, 1)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
