/*
 * Shows a centred, dimmed dialog with a title, an account field and a masked password field, plus
 * confirm and cancel buttons. initAttributes sets the layout and window behaviour. initViews looks
 * up the views and wires cancel to dismiss. The chained setters and the getters all work on view
 * fields that are assigned only in initViews, so they need it to have run first. Confirm has no
 * action of its own: the caller supplies one through sureTextOnClickListener and reads the entered
 * values back with getAccount and getPassword.
 */
package com.fenlenia.lsplat.loVedork.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlenia.lsplat.loVedork.R;

public class AccountPopup extends BaseCustomPopup{

    private TextView serial,sure,cancel;
    private EditText account,pwd;


    public AccountPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        // Outside touches and focus are turned off here, unlike the drop-down popups, and the
        // window behind is dimmed with black at 0.5.
        setContentView(R.layout.account_pop_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f)
                .setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        serial = getView(R.id.serial_number);
        account = getView(R.id.account);
        pwd = getView(R.id.password);
        sure = getView(R.id.sure);
        cancel = getView(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The typeface is set explicitly to the default, and the text is then masked through the
        // platform password transformation.
        pwd.setTypeface(Typeface.DEFAULT);
        pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    /**
     * A null listener is ignored, so any earlier listener stays in place; returns this for
     * chaining.
     */
    public AccountPopup sureTextOnClickListener(View.OnClickListener listener){
        if (listener != null){
            sure.setOnClickListener(listener);
        }
        return this;
    }


    /**
     * Null or empty text is ignored, so the layout's existing title stays.
     */
    public AccountPopup setTitleText(String txt){
        if (!TextUtils.isEmpty(txt)){
            serial.setText(txt);
        }
        return this;
    }
    /**
     * 设置账号
     * */
    public AccountPopup setAccount(String account){
        // Null becomes an empty string, so the field is cleared rather than left unchanged.
        if (account == null){
            account = "";
        }
        if (this.account != null){
            this.account.setText(account);
        }
        return this;
    }
    /**
     * 设置账号是否可编辑
     * */
    public AccountPopup setAccountEnable(boolean attr){
        // Passing false greys out the field so the user cannot edit a preset account.
        if (attr){
            account.setEnabled(true);
        }else{
            account.setEnabled(false);
        }
        return this;
    }

    /**
     * Returns the text as typed, with no trimming; an empty field gives an empty string.
     */
    public String getAccount() {
        String acc = account.getText().toString();
        if (!TextUtils.isEmpty(acc)){
            return acc;
        }
        return "";
    }

    public String getPassword() {
        String password = pwd.getText().toString();
        if (!TextUtils.isEmpty(password)){
            return password;
        }
        return "";
    }
}
