/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the type extra that
 * PermissionTipsDialog's spans set. The layout and views are looked up by resource name at run
 * time in the app's own package, so those names must exist there. Either button just closes the
 * activity.
 */
package com.zenteno.sdk.union.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class UserAgreement  extends Activity {

    private Button readBtn;
    private Button unAcceptBtn;
    private TextView agreement;
    private WebView myWebView;
    private int agreementType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this.getResources().getIdentifier("yy_user_agreement","layout", this.getPackageName()));

        this.myWebView = (WebView) findViewById(this.getResources().getIdentifier("yy_private_agreement","id", this.getPackageName()));
        this.agreement = (TextView) findViewById(this.getResources().getIdentifier("st_agreementTv","id", this.getPackageName()));
        this.readBtn = (Button) findViewById(this.getResources().getIdentifier("st_read","id", this.getPackageName()));
        this.unAcceptBtn = (Button) findViewById(this.getResources().getIdentifier("st_unAccept","id", this.getPackageName()));

        this.agreement.setMovementMethod(new ScrollingMovementMethod());
        // A missing extra defaults to 0; any value other than 0 shows the privacy page.
        this.agreementType = getIntent().getIntExtra("type", 0);
        //0 用户协议 1 隐私协议
        if(this.agreementType == 0){

            this.myWebView.loadUrl(VIVOSDKPlugin.getUserUrl());
            setTitle("用户使用协议");
        }else{
            setTitle("用户隐私协议");
            // The privacy view hides the agreement text and the decline button, leaving only the
            // read button.
            this.agreement.setVisibility(View.GONE);
            this.unAcceptBtn.setVisibility(View.GONE);
            this.myWebView.loadUrl(VIVOSDKPlugin.getPrivateUrl());
        }

        this.readBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.unAcceptBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
