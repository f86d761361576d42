package welrevex.android.tesla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import welrevex.android.tesla.event.LoginEvent;
import welrevex.android.tesla.security.model.LoginModel;

public class SecurityHelperTest extends AppTest {

    /** What one api call answered. */
    public static class Answer implements DataCallback {
        int apiId;
        Object result;
        AppException error;
        boolean done;

        @Override
        public void onSuccess(int apiId, Bundle params, Object result) {
            this.apiId = apiId;
            this.result = result;
            done = true;
        }

        @Override
        public void onFailure(int apiId, Bundle params, AppException e) {
            this.apiId = apiId;
            error = e;
            done = true;
        }
    }

    public static class Logins {
        boolean success;

        @Subscribe
        public void onEvent(LoginEvent event) {
            success = event.isSuccess();
        }
    }

    @Test
    public void loginRefusesAWrongPasswordThenKeepsTheLogin() {
        Context context = RuntimeEnvironment.getApplication();
        Answer wrong = new Answer();
        SecurityHelper.login(context, wrong, new LoginModel("13800000000", "nope12345"));
        await(() -> wrong.done);
        assertEquals("密码错误，请重新输入", wrong.error.getServerMsg());
        assertFalse(SecurityHelper.isLogin());

        Logins logins = new Logins();
        EventBus.getDefault().register(logins);
        try {
            Answer right = new Answer();
            SecurityHelper.login(context, right, new LoginModel("13800000000", "abc123456"));
            await(() -> right.done);
            assertNull(right.error);
            assertEquals(R.id.api_user_login, right.apiId);
            assertTrue(SecurityHelper.isLogin());
            assertEquals(1, SecurityHelper.findUserData().getUser().getId());
            assertEquals("13800000000", SpfUtils.getString(context, "loginCode"));
            assertTrue(logins.success);
        } finally {
            EventBus.getDefault().unregister(logins);
            SecurityHelper.logout();
        }
    }

    @Test
    public void aFailingCallReachesOnFailureWithTheServersMessage() {
        Answer answer = new Answer();
        SecurityHelper.registerVCode(RuntimeEnvironment.getApplication(), answer, "13800000000");
        await(() -> answer.done);
        assertEquals(R.id.api_user_getvcode, answer.apiId);
        assertEquals("该手机号已注册", answer.error.getServerMsg());
    }
}
