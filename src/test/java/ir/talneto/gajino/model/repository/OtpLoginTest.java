/*
 * Drives OTP log-in at the API level: sendNumber asks for a code through AuthenticationRepository,
 * StubServer.lastSmsCode reads the code the server recorded for the number, and confirm posts it
 * with confirmSms. ForApp.start brings up the server before each test and StubServer.stop ends it
 * after. Each helper blocks in AppDriver.await until its callback stores a reply. A successful
 * confirmation's Auth is saved before getBaseUserInfo is called, so the later request runs as that
 * user.
 */
package ir.talneto.gajino.model.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ir.talneto.gajino.AppDriver;
import ir.talneto.gajino.model.data.dto.Auth;
import ir.talneto.gajino.model.data.dto.HelloGajino;
import ir.talneto.gajino.model.data.dto.User;
import ir.talneto.gajino.model.remote.api.AuthorizationApi;
import ir.talneto.gajino.model.remote.api.AuthorizationService;
import ir.talneto.gajino.model.remote.api.PostRequest;
import ir.talneto.gajino.model.remote.api.WebBase;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import kotlin.Unit;
import stubserver.ForApp;
import stubserver.StubServer;

/** Log-in by OTP at the API level, through the app's repository, Retrofit interfaces and WebBase, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {
    /**
     * The same number is used for the code request and the confirmation, and the server keys its
     * recorded codes by it.
     */
    private static final String MOBILE = "09121234567";

    @Before
    public void start() throws Exception {
        ForApp.start();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private static AuthorizationApi api() {
        return AuthorizationService.getInstance().getWebService(WebBase.BASE_URL_LOGIN);
    }

    /** Sends the number through the repository; returns the reply to the code request. */
    private static WebResponse<HelloGajino> sendNumber(String mobile) {
        AtomicReference<WebResponse<HelloGajino>> reply = new AtomicReference<>();
        // Both lambdas are Kotlin function types called from Java, so they return Unit.INSTANCE;
        // the second callback is a no-op here.
        new AuthenticationRepository(api(), r -> { reply.set(r); return Unit.INSTANCE; }, () -> Unit.INSTANCE).sendNumber(mobile);
        return AppDriver.await(reply);
    }

    private static WebResponse<Auth> confirm(String code) {
        // Form fields of the confirmation; the device values are fixed, so each run sends the same
        // body apart from the code.
        Map<String, String> fields = new HashMap<>();
        fields.put("phoneNumber", MOBILE);
        fields.put("confirmCode", code);
        fields.put("deviceName", "robolectric");
        fields.put("imei", "test-device");
        AtomicReference<WebResponse<Auth>> reply = new AtomicReference<>();
        // A transport failure is stored as an empty WebResponse, so await returns and the test
        // fails on its status check instead of hanging.
        api().confirmSms(2, PostRequest.getRequestBody(fields)).enqueue(new WebResponseCallback<Auth>(null) {
            @Override
            public void onResponse(WebResponse<Auth> response) {
                reply.set(response);
            }

            @Override
            public void onFailure() {
                reply.set(new WebResponse<>());
            }
        });
        return AppDriver.await(reply);
    }

    @Test
    public void codeFromTheSmsLogsTheUserIn() {
        WebResponse<HelloGajino> sent = sendNumber(MOBILE);
        assertEquals(200, sent.status);
        assertNotNull(sent.result);

        WebResponse<Auth> confirmed = confirm(StubServer.lastSmsCode(MOBILE));
        assertEquals(200, confirmed.status);
        // The Auth is saved before getBaseUserInfo, because the id compared below is read back
        // through Auth.getInstance.
        confirmed.result.save(RuntimeEnvironment.getApplication());

        AtomicReference<WebResponse<User>> user = new AtomicReference<>();
        api().getBaseUserInfo(1).enqueue(new WebResponseCallback<User>(null) {
            @Override
            public void onResponse(WebResponse<User> response) {
                user.set(response);
            }

            @Override
            public void onFailure() {
                user.set(new WebResponse<>());
            }
        });
        // The id the server returns for the user, as text, must equal the saved Auth id, which
        // ties the session to this number's user.
        assertEquals(String.valueOf(AppDriver.await(user).result.id), Auth.getInstance().id);
    }

    @Test
    public void wrongCodeIsRefused() {
        sendNumber(MOBILE);
        // Chooses a code that cannot match the real one: "1111" unless that was the code sent,
        // otherwise "2222".
        String wrong = StubServer.lastSmsCode(MOBILE).equals("1111") ? "2222" : "1111";
        WebResponse<Auth> refused = confirm(wrong);
        assertEquals(400, refused.status);
        assertNull(refused.result);
    }

    @Test
    public void wrongNumberGetsNoCode() {
        // A five-digit number is refused with 400, and the server records no code for it, so
        // lastSmsCode returns null.
        WebResponse<HelloGajino> sent = sendNumber("12345");
        assertEquals(400, sent.status);
        assertNull(StubServer.lastSmsCode("12345"));
    }
}
