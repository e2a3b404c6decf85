/*
 * Password login screen. It collects a phone number and password, validates them locally and hands
 * them to the injected ILoginByPwdPresenter. Its other buttons switch the host LoginActivity to
 * the SMS or WeChat fragment, or open the forgot-password screen.
 */
package com.renledex.xunyuan.activity.account.login.password;

import android.app.Dialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.forget.ForgetPasswordActivity;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.account.login.password.presenter.ILoginByPwdPresenter;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;

/**
 * 手机号密码登录
 */
public class LoginByPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_login_name;
    private EditText et_password;

    private View iv_login_name_clear;
    private View iv_login_password_clear;

    private Dialog mDialog;

    /**
     * Injected by LoginActivity through setLoginByPwdPresenter. While it is null, the OK button
     * still validates input but sends nothing.
     */
    private ILoginByPwdPresenter loginByPwdPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_pwd;
    }

    public void setLoginByPwdPresenter(ILoginByPwdPresenter loginByPwdPresenter) {
        this.loginByPwdPresenter = loginByPwdPresenter;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.rl_login_by_sms).setOnClickListener(this);
        rootView.findViewById(R.id.rl_login_by_weichat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_forget_password).setOnClickListener(this);
        rootView.findViewById(R.id.tv_button_ok).setOnClickListener(this);

        et_login_name = rootView.findViewById(R.id.edit_text_phone_no);
        et_password = rootView.findViewById(R.id.edit_text_password);

        iv_login_name_clear = rootView.findViewById(R.id.textview_text_phone_no_delete);
        iv_login_password_clear = rootView.findViewById(R.id.textview_text_password_delete);

        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_login_name, iv_login_name_clear);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_password, iv_login_password_clear);

        CheckBox mCheckBox = rootView.findViewById(R.id.cbox_password);
        // When checked, the password shows as plain text; when unchecked, it is masked.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                et_password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Moves the caret to the end of the text, because swapping the transformation
                // method can reset the selection.
                et_password.setSelection(et_password.getText().toString().length());
            }
        });

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_login_by_sms:
                // The switch happens only when the host is LoginActivity. Under any other
                // activity, or once the fragment is detached and getActivity() is null, the click
                // does nothing.
                FragmentActivity smsActivity = getActivity();
                if (smsActivity != null) {
                    if (smsActivity instanceof LoginActivity) {
                        ((LoginActivity) smsActivity).showLoginBySmsFragment();
                    }
                }
                break;
            case R.id.rl_login_by_weichat:

                FragmentActivity activity = getActivity();

                if (activity != null) {
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).showLoginByWeichatFragment();
                    }
                }

                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivity.startForgetPasswordActivity(getActivity(), 0);
                break;
            case R.id.tv_button_ok:
                String phoneNo = et_login_name.getText().toString();

                String password = et_password.getText().toString();

                // Checks stop at the first failure with a single toast, in this order: network,
                // empty phone, empty password, phone format, password format. Example: with both
                // fields empty, only the phone prompt appears.
                if (!(PhoneManager.getInstance().checkNetworkEnable())) {
                    ToastUtil.show("网络错误，请检查网络");
                    return;
                }

                if (TextUtils.isEmpty(phoneNo)) {
                    ToastUtil.show("请输入手机号码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }

                if (!CMStringFormat.isChinaPhoneNo(phoneNo)) {
                    ToastUtil.show("请输入正确的手机号码");
                    return;
                }

                // The rule itself lives in CMStringFormat.isCorrectPWD. The toast text describes
                // it as 6 to 18 characters containing letters and digits.
                if (!CMStringFormat.isCorrectPWD(password)) {
                    ToastUtil.show("请输入6到18位包含英文和数字的密码");
                    return;
                }

                if (null != loginByPwdPresenter) {
                    // Only this branch sends a request, since every failed check above returns
                    // early.
                    loginByPwdPresenter.doLogin(phoneNo, password);//请求登录
                }
                break;
            default:
                break;
        }
    }
}
