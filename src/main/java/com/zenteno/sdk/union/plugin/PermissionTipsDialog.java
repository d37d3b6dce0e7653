/*
 * Shows a modal notice, built entirely in code, asking the user to accept the user and privacy
 * agreements before going on. onCreate builds the view tree and then calls initEvent, which wires
 * the handlers. Ticking the checkbox sets mIsRead, and the confirm button calls the caller's yes
 * listener only while that flag is set; otherwise a toast asks the user to agree. The two
 * bracketed titles in the checkbox text are clickable spans that open UserAgreement with a type
 * extra. Cancel ends the process, and back presses and outside touches are swallowed, so the user
 * cannot close the dialog those ways.
 */
package com.zenteno.sdk.union.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PermissionTipsDialog extends Dialog {

    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private TextView mCheckBoxTextView;
    private CheckBox mCheckBox;
    /**
     * Mirrors the checkbox state; it is false until the box is first ticked, so confirm is refused
     * on a fresh dialog.
     */
    private boolean mIsRead;
    private Button mSureButton;
    private Button mCancelButton;
    /**
     * Used to build every view and to start UserAgreement from the spans.
     */
    private Context mContext;

    private int screenOrientation; // 横竖屏方向
    private onYesOnclickListener yesOnclickListener;// 确定按钮被点击了的监听器
    private onNoOnclickListener noOnclickListener;// 取消按钮被点击了的监听器

    /**
     * 设置取消按钮的监听
     */
    public void setNoOnclickListener(onNoOnclickListener onNoOnclickListener) {
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的监听
     */
    public void setYesOnclickListener(onYesOnclickListener onYesOnclickListener) {
        // May be set before or after show, because the click handler reads the field at click
        // time; with no listener set, confirm does nothing even when the box is ticked.
        this.yesOnclickListener = onYesOnclickListener;
    }


    /**
     * 构造函数
     */
    public PermissionTipsDialog(Context context, int screenOrientation) {
        // The light device dialog theme without an action bar supplies the window; all content
        // comes from onCreate.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.mContext = context;
        this.screenOrientation = screenOrientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root fills the window (see setContentView below); the vertical column holds the
        // title, message, checkbox row, divider and buttons in the order they are added.
        RelativeLayout mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setBackgroundColor(Color.parseColor("#11ffffff"));
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(imgLayoutParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // 标题
        mTitleTextView = new TextView(mContext);
        mTitleTextView.setText("温馨提示");
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextColor(Color.parseColor("#38ADFF"));
        mTitleTextView.setTextSize(16f);
        LinearLayout.LayoutParams mTitleTextViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTextViewLp.gravity = Gravity.CENTER;
        // Raw numbers in layout params here and below are pixels, not density-independent units,
        // so their on-screen size varies with screen density.
        mTitleTextViewLp.topMargin = 20;
        mTitleTextView.setLayoutParams(mTitleTextViewLp);
        mLinearLayout.addView(mTitleTextView);

        TextView mMessageTitleTextView = new TextView(mContext);
        mMessageTitleTextView.setText("\n为了保护您的个人信息和隐私，请认真阅读以下协议：");
        LinearLayout.LayoutParams mMessageTitleTextViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMessageTitleTextViewLp.gravity = Gravity.CENTER;
        mMessageTitleTextViewLp.leftMargin = 30;
        mMessageTitleTextViewLp.rightMargin = 20;
        mMessageTitleTextView.setLayoutParams(mMessageTitleTextViewLp);
        mLinearLayout.addView(mMessageTitleTextView);

        // checkBox 行布局
        LinearLayout mCheckBoxLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mCheckBoxLinearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCheckBoxLinearLayout.setLayoutParams(mCheckBoxLinearLayoutParams);
        // These lines change the params object already handed to setLayoutParams; the view keeps
        // that same object, so the gravity and the 150-pixel row height still apply at layout.
        mCheckBoxLinearLayoutParams.gravity = Gravity.CENTER;
        mCheckBoxLinearLayout.setBackgroundColor(Color.parseColor("#11ffffff"));
        mCheckBoxLinearLayoutParams.height = 150;
        mCheckBoxLinearLayout.setOrientation(LinearLayout.HORIZONTAL);


        // 同意协议勾选框
        mCheckBox = new CheckBox(mContext);
        // Scaling shrinks only the drawn box; the view's measured size is unchanged, so it still
        // takes its full space in the row.
        mCheckBox.setScaleX(0.6f);
        mCheckBox.setScaleY(0.6f);

        //协议文本
        mCheckBoxTextView = new TextView(mContext);
        mCheckBoxTextView.setText("我已阅读并同意《用户协议》和《隐私协议》");

        mCheckBoxLinearLayout.addView(mCheckBox);
        mCheckBoxLinearLayout.addView(mCheckBoxTextView);

        // button 按钮行布局
        LinearLayout mButtonLinearLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams mButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mButtonLinearLayout.setBackgroundColor(Color.parseColor("#11f1f1f1"));
        mButtonLinearLayout.setLayoutParams(mButtonLayoutParams);
        mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Adding order sets the vertical order: checkbox row, then the 1-pixel divider, then the
        // button row.
        mLinearLayout.addView(mCheckBoxLinearLayout);
        View mView1 = new View(mContext);
        mView1.setBackgroundColor(Color.parseColor("#E4E4E4"));
        RelativeLayout.LayoutParams mView1LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mView1LayoutParams.topMargin = 15;
        mView1.setLayoutParams(mView1LayoutParams);
        mLinearLayout.addView(mView1);
        mLinearLayout.addView(mButtonLinearLayout);

        mCancelButton = new Button(mContext);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setBackgroundColor(Color.parseColor("#11f1f1f1"));
        mCancelButton.setText("取消");
        mCancelButton.setLines(1);
        mCancelButton.setTextColor(Color.parseColor("#7D7D7D"));
        mCancelButton.setTextSize(16f);
        // Width 0 with weight 1 on both buttons splits the row's width equally between them, apart
        // from the margins and the 1-pixel divider.
        LinearLayout.LayoutParams mCancelButtonLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        mCancelButtonLayoutParams.leftMargin = 10;
        mCancelButton.setLayoutParams(mCancelButtonLayoutParams);

        mButtonLinearLayout.addView(mCancelButton);

        View mView2 = new View(mContext);
        mView2.setBackgroundColor(Color.parseColor("#E4E4E4"));
        LinearLayout.LayoutParams mView2LayoutParams = new LinearLayout.LayoutParams(1, 120);
        mView2.setLayoutParams(mView2LayoutParams);
        mButtonLinearLayout.addView(mView2);

        mSureButton = new Button(mContext);
        mSureButton.setGravity(Gravity.CENTER);
        // Clearing the background drops the default button drawable, so the confirm button shows
        // only its text.
        mSureButton.setBackground(null);
        mSureButton.setText("确定");
        mSureButton.setLines(1);
        mSureButton.setTextColor(Color.parseColor("#38ADFF"));
        mSureButton.setTextSize(16f);
        LinearLayout.LayoutParams mSureButtonLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        mSureButtonLayoutParams.rightMargin = 10;
        mSureButton.setLayoutParams(mSureButtonLayoutParams);

        mButtonLinearLayout.addView(mSureButton);
        mRootLayout.addView(mLinearLayout);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(mRootLayout, contentLayoutParams);

        // Tapping outside the window no longer cancels it.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, back included, before the dialog's
                // default handling sees it.
                return true;
            }
        });

        // Must run after the views above exist, since it attaches listeners to those fields.
        initEvent();
    }

    private void initEvent(){
        //记录勾选状态
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsRead = isChecked;
            }
        });

        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果已勾选
                if (mIsRead) {
                    // The dialog does not dismiss itself here; closing it is left to the listener.
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onYesOnclick();
                    }
                } else {
                    Toast.makeText(mContext, "请先同意用户协议和隐私协议！", Toast.LENGTH_LONG).show();
                }

            }
        });


        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process, not just the dialog, so declining closes the app.
                System.exit(0);
            }
        });

        SpannableStringBuilder style=new SpannableStringBuilder();
        // The span offsets below count characters of this string: 《 at 7 through 》 at 12 is the
        // user-agreement title (end 13 is exclusive), and 14 to 19 is the privacy title. Any edit
        // to the text means recounting both ranges.
        style.append("我已阅读并同意《用户协议》和《隐私协议》");

//设置文字的单击事件
        ClickableSpan user = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Type 0 makes UserAgreement load the user-agreement page; the privacy span below
                // passes 1.
                Intent intent = new Intent();
                intent.setClass(mContext, UserAgreement.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("type", 0);
                mContext.startActivity(intent);
            }
        };
        ClickableSpan privateClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mContext, UserAgreement.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }
        };

//设置文字的超链接
        style.setSpan(user, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privateClick, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Replaces the plain copy set in onCreate with the spanned one.
        mCheckBoxTextView.setText(style);
        //使click事件生效
        mCheckBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    // 取消的监听
    public interface onNoOnclickListener {
        public void onNoClick();
    }
    // 确定的监听
    public interface onYesOnclickListener {
        /**
         * Called by the confirm button only while the checkbox is ticked.
         */
        public void onYesOnclick();
    }
}
