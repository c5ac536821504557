/*
 * Builds a top bar by inflating a fixed layout into this RelativeLayout. The constructor reads its
 * settings from the TopToolbar styled attributes into fields, and init() then finds the child
 * views and applies those settings once. The action slot shows either a text button or an icon
 * inside a clickable container, chosen by two boolean attributes. Back and action clicks go to
 * listener fields that callers set later. The click lambdas read those fields at click time, so
 * the setters work whenever they are called.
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

public class PhotoTopToolbar extends RelativeLayout {

    private String titleText;
    private String actionText;
    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mBtnAction;
    private boolean isShowAction;
    private int mActionWH;
    private boolean isTitleShow;
    private boolean isText;
    private Drawable actionIcon;
    private RelativeLayout mRlParent;
    private int mActionBackground;
    private boolean isChange;
    private ImageView mIvAction;
    private LinearLayout mLlAction;


    public PhotoTopToolbar(Context context) {
        this(context, null);
    }

    public PhotoTopToolbar(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoTopToolbar(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before init(), because findViewById there searches the children this
        // call adds under this view.
        LayoutInflater.from(context).inflate(R.layout.top_photo_toolbar, this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TopToolbar);
        titleText = attributes.getString(10);
        actionText = attributes.getString(5);
        isShowAction = attributes.getBoolean(3, false);
        // The icon size defaults to 25 when the attribute is absent, is passed through
        // DisplayUtils.dp2px, and is used for both width and height in init().
        mActionWH = DisplayUtils.dp2px(attributes.getInteger(6, 25));
        isTitleShow = attributes.getBoolean(9, true);
        isText = attributes.getBoolean(4, false);
        actionIcon = attributes.getDrawable(2);

        // This colour is only applied when the flag read next is true; otherwise the layout's own
        // background stays.
        mActionBackground = attributes.getColor(0, context.getResources().getColor(R.color.backgroundColor));
        isChange = attributes.getBoolean(1,false);

        // All values are copied into fields before the TypedArray is recycled, so init() never
        // touches it.
        attributes.recycle();
        init();
    }

    public void init() {
        mIvBack =  findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnAction = findViewById(R.id.btn_action);
        mRlParent = findViewById(R.id.rl_parent);
        mIvAction = findViewById(R.id.iv_action);
        mLlAction = findViewById(R.id.ll_action);

        if (isChange) {
            mRlParent.setBackgroundColor(mActionBackground);
        }

        // The cast needs the icon's parent in the inflated layout to be a LinearLayout; any other
        // parent throws ClassCastException during construction.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIvAction.getLayoutParams();
        lp.width = mActionWH;
        lp.height = mActionWH;
        mIvAction.setLayoutParams(lp);


        if (isTitleShow) {
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        // There are three cases: action off hides all three action views, text mode shows only the
        // button, and icon mode shows the container and icon. Each branch sets all three views, so
        // none keeps its visibility from the layout.
        if (isShowAction) {
            if (isText) {
                mIvAction.setVisibility(View.GONE);
                mLlAction.setVisibility(GONE);
                mBtnAction.setVisibility(View.VISIBLE);
            } else {
                mBtnAction.setVisibility(View.GONE);
                mLlAction.setVisibility(View.VISIBLE);
                mIvAction.setVisibility(View.VISIBLE);

            }
        } else {
            mIvAction.setVisibility(View.GONE);
            mLlAction.setVisibility(GONE);
            mBtnAction.setVisibility(View.GONE);
        }

        // Icon and texts are set even when their views are hidden, so a later visibility change
        // shows the configured content.
        mIvAction.setImageDrawable(actionIcon);
        mTvTitle.setText(titleText);
        mBtnAction.setText(actionText);

        mIvBack.setOnClickListener(view -> {
            if (null != mOnBackListener) {
                mOnBackListener.onBack(view);
            }
        });
        // In icon mode the click lands on the container rather than the icon, so the whole
        // container area triggers the action.
        mLlAction.setOnClickListener(view -> {
            if (null != mOnActionClickListener) {
                mOnActionClickListener.onActionClick(view);
            }
        });

        mBtnAction.setOnClickListener(view -> {
            // actionText is only set from attributes and never changes, so a button declared
            // without text never forwards clicks, even with a listener set.
            if (null != mOnActionClickListener && !TextUtils.isEmpty(actionText)) {
                mOnActionClickListener.onActionClick(view);
            }
        });
    }

    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Returns an empty string rather than null when the title view was not found.
     */
    public String getTitle() {
        if (mTvTitle != null) {
            return mTvTitle.getText().toString();
        }
        return "";
    }

    public interface OnBackListener {
        void onBack(View v);
    }

    private OnBackListener mOnBackListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        this.mOnBackListener = onBackListener;
    }

    public interface OnActionClickListener {
        void onActionClick(View v);
    }

    private OnActionClickListener mOnActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.mOnActionClickListener = onActionClickListener;
    }

    /**
     * Animations target only the icon; in text mode or with the action hidden it is GONE, so
     * nothing visible animates.
     */
    public void startActionAnimation(Animation animation){
        mIvAction.startAnimation(animation);
    }
    public void stopActionAnimation(){
        mIvAction.clearAnimation();
    }
}
