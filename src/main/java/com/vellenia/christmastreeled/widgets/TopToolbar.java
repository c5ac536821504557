/*
 * Builds a title bar by inflating top_toolbar into itself, reading styled attributes once in the
 * constructor and applying them in init(). The attributes decide whether the title shows and
 * whether the action slot shows nothing, a text button or an icon. init() looks up the child
 * views, sets size, visibility and text, and attaches click handlers. Those handlers read the
 * listener fields only when a click happens, so listeners can be set at any time after
 * construction.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class TopToolbar extends RelativeLayout {
    private RelativeLayout mRlParent;
    private OnBackListener mOnBackListener;
    private OnActionClickListener mOnActionClickListener;
    private TextView mTvTitle;
    private TextView mBtnAction;
    private LinearLayout mLlAction;
    private ImageView mIvAction;
    private LinearLayout mIvBack;

    private String titleText;
    private String actionText;
    private boolean isShowAction;
    private int mActionWH;
    private boolean isTitleShow;
    private boolean isText;
    private Drawable actionIcon;
    private boolean isChange;
    private int mActionBackground;

    public TopToolbar(Context context) {
        this(context, null);
    }

    public TopToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before init(), because init() finds its children with findViewById on
     * this view. Attributes are read by numeric position in the R.styleable.TopToolbar array, and
     * the TypedArray is recycled only after every value has been copied into a field.
     */
    public TopToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.top_toolbar, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopToolbar);
        titleText = ta.getString(10);
        actionText = ta.getString(5);
        isShowAction = ta.getBoolean(3, false);
        // The attribute is read as a plain integer with a default of 25 and passed through
        // DisplayUtils.dp2px. The result becomes both the width and the height of the action icon
        // in init().
        mActionWH = DisplayUtils.dp2px(ta.getInteger(6, 25));
        isTitleShow = ta.getBoolean(9, true);
        isText = ta.getBoolean(4, false);
        actionIcon = ta.getDrawable(2);
        // The colour is read whether or not it is used; init() applies it to the parent only when
        // isChange is true.
        mActionBackground = ta.getColor(0, context.getResources().getColor(R.color.backgroundColor));
        isChange = ta.getBoolean(1, false);
        ta.recycle();
        init();
    }

    /**
     * init() is public, so calling it again re-applies the stored attribute values. That resets
     * the title to the attribute text, overwriting anything set earlier with setTitle.
     */
    public void init() {
        mIvBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnAction = findViewById(R.id.btn_action);
        mRlParent = findViewById(R.id.rl_parent);
        mIvAction = findViewById(R.id.iv_action);
        mLlAction = findViewById(R.id.ll_action);
        if (isChange) {
            mRlParent.setBackgroundColor(mActionBackground);
        }
        // The cast assumes iv_action sits inside a LinearLayout in the inflated layout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvAction.getLayoutParams();
        lp.width = mActionWH;
        lp.height = mActionWH;
        mIvAction.setLayoutParams(lp);
        if (isTitleShow) {
            mTvTitle.setVisibility(VISIBLE);
        } else {
            mTvTitle.setVisibility(GONE);
        }
        // There are three outcomes: with no action, all three action views are gone. With a text
        // action, only the button shows. With an icon action, both the container and the icon
        // show.
        if (isShowAction) {
            if (isText) {
                mIvAction.setVisibility(GONE);
                mLlAction.setVisibility(GONE);
                mBtnAction.setVisibility(VISIBLE);
            } else {
                mBtnAction.setVisibility(GONE);
                mLlAction.setVisibility(VISIBLE);
                mIvAction.setVisibility(VISIBLE);
            }
        } else {
            mIvAction.setVisibility(GONE);
            mLlAction.setVisibility(GONE);
            mBtnAction.setVisibility(GONE);
        }
        // The icon and button text are set even when their views are hidden, so a missing icon
        // attribute simply leaves the image empty.
        mIvAction.setImageDrawable(actionIcon);
        mTvTitle.setText(titleText);
        mBtnAction.setText(actionText);
        mIvBack.setOnClickListener(v -> {
            if (mOnBackListener != null) {
                mOnBackListener.onBack(v);
            }
        });
        // Icon clicks are handled on the ll_action container, so the whole container is the tap
        // area, not just the icon.
        mLlAction.setOnClickListener((v) -> {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(v);
            }
        });
        mBtnAction.setOnClickListener((v) -> {
            // The text button reports clicks only when the action text from the attributes is
            // non-empty. Nothing else changes that field, so a button with no attribute text never
            // fires.
            if (mOnActionClickListener != null && !TextUtils.isEmpty(actionText)) {
                mOnActionClickListener.onActionClick(v);
            }
        });
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public String getTitle() {
        if (mTvTitle != null) {
            return mTvTitle.getText().toString();
        }
        return "";
    }

    public void setOnBackListener(OnBackListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
    }

    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

    /**
     * isSelectedAction reads back this same flag on the icon view.
     */
    public void setSelectedAction(boolean selected) {
        mIvAction.setSelected(selected);
    }

    /**
     * Only the back area is enabled or disabled; the action views keep their state.
     */
    public void setEnable(boolean enable) {
        mIvBack.setEnabled(enable);
    }

    public boolean isSelectedAction() {
        return mIvAction.isSelected();
    }

    public interface OnActionClickListener {
        void onActionClick(View view);
    }


    public interface OnBackListener {
        void onBack(View v);
    }

    /**
     * The animation runs on the icon view only, and stopActionAnimation clears whatever animation
     * is on that view.
     */
    public void startActionAnimation(Animation animation) {
        mIvAction.startAnimation(animation);
    }

    public void stopActionAnimation() {
        mIvAction.clearAnimation();
    }
}
