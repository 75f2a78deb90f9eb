/*
 * A subclass first records its layout, size, animation, touch options and dim options through the
 * protected setters inside initAttributes. createPopup then inflates that layout, configures the
 * window and hands the content view to initViews. showAtLocation draws a dim drawable on the root
 * view's overlay before showing, and the dismiss listener removes it, so the dimmed field is
 * non-null exactly while a dim is drawn. getView and showAtLocation need createPopup to have run
 * first, because contentView and popupWindow stay null until then.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * A PopupWindow built in steps: a subclass sets its layout and looks in initAttributes() and
 * binds its views in initViews(); createPopup() runs both, after the subclass's constructor.
 */
public abstract class BaseCustomPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId, width, height, animationStyle;
    /**
     * When focusAndOutside is false, the touch interceptor consumes outside touches, so the popup
     * is not dismissed by them even if outsideTouchable is set.
     */
    private boolean focusAndOutside, outsideTouchable, dimEnable;
    private float dimValue;
    private int dimColor = Color.BLACK;
    private ViewGroupOverlay dimmed;

    protected BaseCustomPopup(Context context) {
        this.context = context;
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public BaseCustomPopup createPopup() {
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(outsideTouchable || focusAndOutside);
        if (!focusAndOutside) {
            // Focusable so that its fields can be typed into, yet a touch outside does not dismiss it.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns true, consuming the event, for ACTION_OUTSIDE and for any touch
                    // outside the content view's bounds, such as y = -5 just above it. Touches
                    // inside return false and reach the popup's views.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getX() < 0 || event.getY() < 0
                            || event.getX() >= v.getWidth() || event.getY() >= v.getHeight();
                }
            });
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // clear() empties the whole root overlay, not only this dim. Resetting dimmed lets
                // the next showAtLocation add a fresh dim.
                if (dimmed != null) dimmed.clear();
                dimmed = null;
            }
        });
        initViews(contentView);
        return this;
    }

    protected BaseCustomPopup setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return this;
    }

    protected BaseCustomPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    protected BaseCustomPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    protected BaseCustomPopup setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    protected BaseCustomPopup setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return this;
    }

    protected BaseCustomPopup setDimValue(float value) {
        dimValue = value;
        return this;
    }

    protected BaseCustomPopup setDimColor(int color) {
        dimColor = color;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The caller chooses T, so a wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) contentView.findViewById(id);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** Shows the popup in parent's window; with the dim on, the screen behind is dimmed. */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The dimmed check stops a repeated show from stacking a second dim layer while one is
        // still drawn.
        if (dimEnable && dimmed == null) {
            ViewGroup root = (ViewGroup) parent.getRootView();
            ColorDrawable dim = new ColorDrawable(dimColor);
            // The bounds come from the root's current size, so the dim covers the window only once
            // the root has been laid out.
            dim.setBounds(0, 0, root.getWidth(), root.getHeight());
            // dimValue maps 0..1 onto alpha 0..255: 0.5 gives (int) 127.5 = 127.
            dim.setAlpha((int) (255 * dimValue));
            dimmed = root.getOverlay();
            dimmed.add(dim);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }
}
