/*
 * Robolectric tests of the welcome (login) screen: launching signed out and signed in, requesting
 * an SMS code, logging in with a wrong code and then the right one, and logging out from the
 * pending page. The tests start activities with start, wait for replies that arrive later with
 * waitUntil, and read SMS codes through server.smsCode, all from JobSupport. They check toasts,
 * the user stored by UserUtils, and the activity started next.
 */
package com.drasatra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.drasatra.activity.MainActivity;
import com.drasatra.activity.WelcomeAcitivity;
import com.drasatra.v2.activity.UpdateProfileActivity;
import com.drasatra.v2.activity.UserPendingActivity;
import com.drasatra.v2.util.UserUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, SMS code, login, and leaving the pending page. */
public class WelcomeJobsTest extends JobSupport {

    private WelcomeAcitivity launch() {
        WelcomeAcitivity welcome = start(WelcomeAcitivity.class);
        // idleFor runs the main-looper tasks due within two seconds, so delayed work posted by the
        // welcome screen has run before the test looks at it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return welcome;
    }

    private void type(WelcomeAcitivity welcome, String phone, String code) {
        ((EditText) welcome.findViewById(R.id.mobile)).setText(phone);
        ((EditText) welcome.findViewById(R.id.verification_code)).setText(code);
    }

    @Test
    public void launchLoggedOutShowsTheLoginForm() {
        WelcomeAcitivity welcome = launch();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_container).getVisibility());
        // Signed out, the form stays and no other activity is started.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void launchLoggedInGoesByTheStoredState() throws Exception {
        signIn("13800000001");
        next(launch(), MainActivity.class);

        // Logging out first means the stored state comes only from the second signIn.
        UserUtils.logout(RuntimeEnvironment.getApplication());
        signIn("13800000009");                    // a new phone: no shop yet
        // The new phone is stored with no shop, so launch goes to the profile form instead of
        // MainActivity.
        assertTrue(shadowOf(launch()).getNextStartedActivity().getComponent().getClassName()
                .endsWith("UpdateProfileActivity"));
    }

    @Test
    public void smsCodeIsSentOrTheEmptyPhoneIsRefused() {
        WelcomeAcitivity welcome = launch();
        welcome.findViewById(R.id.get_verification_code).performClick();
        // An empty phone is refused at once with this toast, before anything is sent.
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());

        type(welcome, "13800000001", "");
        welcome.findViewById(R.id.get_verification_code).performClick();
        // The send finishes later, so the test waits for the toast rather than reading it straight
        // away.
        waitUntil("the code toast", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.smsCode("13800000001").matches("\\d{6}"));
    }

    @Test
    public void loginSavesTheUserAndOpensTheNextScreen() {
        WelcomeAcitivity welcome = launch();
        type(welcome, "13800000001", "");
        welcome.findViewById(R.id.login_button).performClick();
        assertEquals("手机号码或验证码为空", ShadowToast.getTextOfLatestToast());

        welcome.findViewById(R.id.get_verification_code).performClick();
        waitUntil("the code", () -> server.smsCode("13800000001") != null);
        String code = server.smsCode("13800000001");
        // The typed code always differs from the real one: if the real code is 000000, 000001 is
        // typed, otherwise 000000.
        type(welcome, "13800000001", code.equals("000000") ? "000001" : "000000");
        welcome.findViewById(R.id.login_button).performClick();
        waitUntil("the wrong-code error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(welcome, "13800000001", code);
        welcome.findViewById(R.id.login_button).performClick();
        // The welcome activity finishing is the sign that the login reply has been handled.
        waitUntil("the home screen", welcome::isFinishing);
        assertTrue(UserUtils.isLoggedIn(welcome));
        assertEquals("张伟", UserUtils.getUser(welcome).getName());
        next(welcome, MainActivity.class);
    }

    @Test
    public void logoutFromThePendingPageAfterConfirming() throws Exception {
        signIn("13800000001");
        UserPendingActivity pending = start(UserPendingActivity.class);
        pending.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the dialog's positive button before the stored login is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(UserUtils.isLoggedIn(pending));
        WelcomeAcitivity welcome = next(pending, WelcomeAcitivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.login_container).getVisibility());
    }
}
