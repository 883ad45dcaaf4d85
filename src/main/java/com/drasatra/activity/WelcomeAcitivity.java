/*
 * Splash and login screen. onCreate waits two seconds, then either routes a logged-in user onward
 * or clears stored login data and reveals the phone-and-code login form. For a logged-in user it
 * refreshes the profile during that wait. onClick sends the code request or the login request as
 * POSTs, and onEvent handles their replies by reply constant. navigate picks the next screen from
 * the stored user state, and every route finishes this activity.
 */
package com.drasatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatra.R;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.activity.UpdateProfileActivity;
import com.drasatra.v2.activity.UserPendingActivity;
import com.drasatra.v2.data.User;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.response.LoginResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;
import com.drasatra.v2.util.UserUtils;

import java.util.HashMap;
import java.util.Map;

public class WelcomeAcitivity extends AbsActivity implements View.OnClickListener {

    private EditText mMobilePhoneEditText;
    private EditText mVerificationCodeEditText;
    private TextView mGetVerificationCodeButton;
    private Button mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        // Posted to the main thread's queue. The profile request below runs during this delay, and
        // its reply, if it arrives first, updates the stored user that navigate reads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserUtils.isLoggedIn(WelcomeAcitivity.this)) {
                    navigate();
                } else {
                    // Clears any stored login state before the form is shown.
                    UserUtils.logout(WelcomeAcitivity.this);

                    // Show Login Page
                    showLogin();
                }
            }
        }, 2000);

        if (UserUtils.isLoggedIn(this)) {
            UserUtils.init(this);
            getProfile();
        }
    }

    @Override
    public String getHeader() {
        return null;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    private void showLogin() {
        View loginContainer = findViewById(R.id.login_container);
        if (loginContainer != null) {
            loginContainer.setVisibility(View.VISIBLE);
        }

        mMobilePhoneEditText = (EditText) loginContainer.findViewById(R.id.mobile);
        mVerificationCodeEditText = (EditText) loginContainer.findViewById(R.id.verification_code);
        mGetVerificationCodeButton = (TextView) loginContainer.findViewById(R.id.get_verification_code);
        mLoginButton = (Button) loginContainer.findViewById(R.id.login_button);

        mGetVerificationCodeButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
    }

    private void getProfile() {
        httpGetRequest(API.getUrl(API.GET_USER_INFO), Constants.GET_USER_INFO);
    }

    @Override
    public void onEvent(MsgEvent event) {
        // Each reply constant matches the one passed with its request in sendVerificationCode,
        // doLogin or getProfile.
        switch (event.what) {
            case Constants.GET_VERIFICATION:
                try {
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BaseResponse.class);
                    if (baseResponse.isOk()) {
                        ToastUtils.showToast(this, "验证码已发送");
                    } else {
                        ToastUtils.showToast(this, baseResponse.getErrorMsg());
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(this, "验证码发送失败");
                }
                break;
            case Constants.LOGIN:
                LoginResponse loginResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), LoginResponse.class);
                if (loginResponse.isOk()) {
                    UserUtils.saveUser(this, new User(loginResponse));
                    // User and token are both stored before navigate, which reads the stored user
                    // to choose the screen.
                    UserUtils.saveToken(this, loginResponse.getToken());
                    navigate();
                } else {
                    Toast.makeText(this, loginResponse.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
                break;
            case Constants.GET_USER_INFO:
                LoginResponse response = GsonUtil.parseObjectFromJson(event.getObj().toString(), LoginResponse.class);
                Log.d("profile", event.getObj().toString());
                // A failed profile reply changes nothing; the previously stored user stays and the
                // delayed task still navigates.
                if (response.isOk()) {
                    UserUtils.saveUser(this, new User(response));
                    UserUtils.saveShop(this, response.getShop());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_code:
                // Only emptiness is checked; the number's format is left to the server's reply.
                if (TextUtils.isEmpty(mMobilePhoneEditText.getText())) {
                    Toast.makeText(this, "手机号码为空", Toast.LENGTH_SHORT).show();
                } else {
                    sendVerificationCode(mMobilePhoneEditText.getText().toString());
                }
                break;
            case R.id.login_button:
                doLogin();
                break;
            default:
                break;
        }
    }

    private void sendVerificationCode(String phone) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("telephone", phone);

        httpPostRequest(API.getUrl(API.GET_VERIFICATION), map, Constants.GET_VERIFICATION);
    }

    private void doLogin() {
        if (TextUtils.isEmpty(mMobilePhoneEditText.getText())
                || TextUtils.isEmpty(mVerificationCodeEditText.getText())) {
            Toast.makeText(this, "手机号码或验证码为空", Toast.LENGTH_SHORT).show();
        } else {
            String phone = mMobilePhoneEditText.getText().toString();
            String code = mVerificationCodeEditText.getText().toString();

            Map<String, String> map = new HashMap<String, String>();
            map.put("telephone", phone);
            map.put("code", code);
            httpPostRequest(API.getUrl(API.LOGIN), map, Constants.LOGIN);
        }
    }

    /**
     *
     * register -> pending -> home
     */
    private void navigate() {
        // The order decides the outcome. A user who must update the profile goes there even if
        // also pending; pending users go next, and everyone else goes to MainActivity. For
        // example, a pending user with a complete profile lands on UserPendingActivity.
        if (UserUtils.isUserToUpdateProfile(this)) {
            navigateToRegisterPage();
        } else if (UserUtils.isPending(this)) {
            navigateToPendingPage();
        } else {
            navigateToHomePage();
        }
    }

    /**
     * Each navigate target calls finish so Back does not return to the welcome screen.
     */
    private void navigateToPendingPage() {
        Intent intent = new Intent(this, UserPendingActivity.class);
        startActivity(intent);
        finish();
    }

    private void navigateToRegisterPage() {
        Intent intent = new Intent(this, UpdateProfileActivity.class);
        startActivity(intent);
        finish();
    }

    private void navigateToHomePage() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
