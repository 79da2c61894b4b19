/*
 * Lets the tests run a Kotlin suspend function to completion from Java and reach a StubServer.
 * startServer must come first, because it sets the system properties that the later calls depend
 * on. phoneLogin then chains two blocking calls, and the model string from the first becomes part
 * of the token sent by the second.
 */
package app.api;

import com.zs0760.ime.api.model.AuthResult;
import com.zs0760.ime.api.model.GetAuthTokenResult;
import com.zs0760.ime.api.resp.BaseResp;

import java.io.IOException;
import java.util.UUID;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import server.StubServer;

/** What the tests share to reach the server stand-in: a suspend call run to its end, and the phone login. */
public final class ApiCalls {
    /**
     * A suspend function as Java sees it. It takes the continuation and returns either its result
     * or the coroutine-suspended marker, and runBlocking resolves that marker.
     */
    public interface Suspend<T> { Object run(Continuation<? super T> c) throws Exception; }

    @SuppressWarnings("unchecked")
    public static <T> T call(Suspend<T> f) throws InterruptedException {
        // runBlocking holds the calling thread until the coroutine ends and returns its value. The
        // cast is unchecked because the lambda's result is typed only as Object.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return f.run((Continuation<? super T>) c);
            } catch (Exception e) {
                // Checked exceptions cannot leave the coroutine lambda, so they travel wrapped,
                // and the caller sees a RuntimeException whose cause is the original.
                throw new RuntimeException(e);
            }
        });
    }

    /** A fresh server stand-in on a free port, with the app's calls and web pages and its WeChat OAuth pointed at it. */
    public static StubServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, so repeated servers do not collide, and baseUrl
        // reports the port that was chosen.
        StubServer server = new StubServer(0).start();
        System.setProperty("ime.server.url", server.baseUrl());
        System.setProperty("ime.wechat.url", server.baseUrl() + "sns/");
        return server;
    }

    /** LoginActivity's phone-token login: the sign-in SDK's token from the server, then authenticate with a verify token of it. */
    public static AuthResult phoneLogin(ImeService api, String clipboard) throws InterruptedException {
        String sdkToken = ApiCalls.<BaseResp<GetAuthTokenResult>>call(api::getAuthToken).getData().getModel();
        // A random UUID after the SDK token makes each verify token unique, so two logins in one
        // test send different strings. The empty strings fill the remaining arguments.
        return ApiCalls.<BaseResp<AuthResult>>call(c -> api.authenticate("phone", sdkToken + "." + UUID.randomUUID(), "ICANOTGETMAC", "robolectric", clipboard, "", "", "", "", "", c)).getData();
    }
}
