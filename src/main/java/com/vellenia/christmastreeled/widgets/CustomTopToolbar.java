/*
 * Title bar inflated from the top_diy_toolbar layout into this RelativeLayout. It has a back area,
 * a title, an optional edit icon, and an optional action shown either as a text button or as an
 * icon. The constructor reads the styleable attributes into fields first, and init then applies
 * them, so init depends on those fields being set. Clicks are forwarded to listeners the caller
 * registers; a click with no listener set does nothing. After construction, public setters change
 * the title text, the edit area's visibility and the listeners.
 */
package com.vellenia.christmastreeled.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenia.christmastreeled.R;
import com.vellenia.christmastreeled.utils.DisplayUtils;

public class CustomTopToolbar extends RelativeLayout {

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mBtnAction;
    private ImageView mIvAction;
    private ImageView mIvEdit;
    private String actionText;
    private boolean isShowAction;
    private boolean showEdit;
    private Drawable actionIcon;
    private Drawable editIcon;
    private LinearLayout mLlAction;
    private LinearLayout mLlEdit;
    private int actionWH;
    private String titleText;
    private boolean showTitle;
    private boolean isText;

    public CustomTopToolbar(Context context) {
        this(context, null);
    }

    public CustomTopToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTopToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.top_diy_toolbar, this);
        // Attributes are read by index from the CustomTopToolbar styleable array. When an
        // attribute is absent, the defaults are: action hidden, edit hidden, title shown,
        // icon-style action, and a 25 dp icon size.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTopToolbar);
        titleText = ta.getString(8);
        actionText = ta.getString(3);
        isShowAction = ta.getBoolean(1, false);
        showEdit = ta.getBoolean(6, false);
        // The icon side is given in dp and converted to pixels once here; init applies it as both
        // width and height.
        actionWH = DisplayUtils.dp2px(ta.getInteger(4, 25));
        showTitle = ta.getBoolean(7, true);
        isText = ta.getBoolean(2, false);
        actionIcon = ta.getDrawable(0);
        editIcon = ta.getDrawable(5);
        // The TypedArray must be recycled after the last read; init runs afterwards and uses only
        // the copied fields.
        ta.recycle();
        init();
    }

    public void init() {
        mIvBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mBtnAction = findViewById(R.id.btn_action);
        mIvAction = findViewById(R.id.iv_action);
        mLlAction = findViewById(R.id.ll_action);
        mLlEdit = findViewById(R.id.ll_edit);
        mIvEdit = findViewById(R.id.iv_edit);
        // The cast requires iv_action's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvAction.getLayoutParams();
        layoutParams.width = actionWH;
        layoutParams.height = actionWH;
        mIvAction.setLayoutParams(layoutParams);
        if (showTitle) {
            mTvTitle.setVisibility(VISIBLE);
        } else {
            mTvTitle.setVisibility(GONE);
        }
        if (showEdit) {
            mLlEdit.setVisibility(VISIBLE);
        } else {
            mLlEdit.setVisibility(GONE);
        }
        // With the action enabled, isText chooses the text button or the icon container; with it
        // disabled, both are hidden.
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

        mIvAction.setImageDrawable(actionIcon);
        mIvEdit.setImageDrawable(editIcon);
        mTvTitle.setText(titleText);
        mBtnAction.setText(actionText);
        mIvBack.setOnClickListener(v -> {
            if (mOnBackListener != null) {
                mOnBackListener.onBack(v);
            }
        });

        // Both the icon container and the text button report to the same action listener.
        mLlAction.setOnClickListener(v -> {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(v);
            }

        });

        mLlEdit.setOnClickListener(v -> {
            if (mEditClickListener != null) {
                mEditClickListener.onEditClick(v);
            }
        });

        mBtnAction.setOnClickListener(v -> {
            // The text button ignores clicks while its text is null or empty.
            if (mOnActionClickListener != null && !TextUtils.isEmpty(actionText)) {
                mOnActionClickListener.onActionClick(v);
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public String getTitle() {
        // Returns an empty string when the title view was not found.
        if (mTvTitle != null) {
            return mTvTitle.getText().toString();
        }
        return "";
    }


    private OnBackListener mOnBackListener;
    private OnActionClickListener mOnActionClickListener;
    private OnEditClickListener mEditClickListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        mOnBackListener = onBackListener;
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        mOnActionClickListener = onActionClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener editClickListener) {
        mEditClickListener = editClickListener;
    }

    public interface OnBackListener {
        void onBack(View view);
    }

    public interface OnActionClickListener {
        void onActionClick(View view);
    }

    public interface OnEditClickListener {
        void onEditClick(View view);
    }

    public boolean isEditShow() {
        return showEdit;
    }

    /**
     * Updates the flag read by isEditShow and the edit area's visibility together.
     */
    public void setEditShow(boolean isShow) {

        showEdit = isShow;
        if (showEdit) {
            mLlEdit.setVisibility(VISIBLE);
        } else {
            mLlEdit.setVisibility(GONE);
        }
    }
}
