/*
 * A Retrofit callback that ignores both outcomes: onFailure only rejects null arguments, so it
 * serves wherever a caller needs no reply handling.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultCallback<T> implements Callback<T> {
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
    }

    // Responses are ignored unless a subclass handles them.
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }
}
