package viewmodel

import app.api.DefaultCallback
import app.api.ImeService
import com.zs0760.ime.api.model.RewriteResult
import com.zs0760.ime.api.model.SuggestRewardInfo
import com.zs0760.ime.api.resp.BaseResp
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

class DocPanelViewModel : BaseViewModel() {

    private val repository = ImeService()

    /**
     * The callback fires once: with the data when the code is 0, else (a non-zero code or an
     * exception) with null.
     */
    fun getSuggestReward(success: (SuggestRewardInfo?) -> Unit) {
        launch {
            try {
                val resp = repository.getSuggestReward()
                if (resp.code == 0) {
                    success.invoke(resp.data)
                    return@launch
                }
            } catch (e: Exception) {
                // ignore
            }
            // null is reported only when no result came
            success.invoke(null)
        }
    }

    fun changeContent(
        functionId: String,
        contentId: String,
        myContentId: String,
        content: String,
        result: (isSuccess: Boolean, newContentId: Int) -> Unit
    ) {
        repository.rewriteContent(
            "change",
            functionId,
            contentId,
            myContentId,
            content,
            // The answer is handed on in this model's scope, on the main thread, so that cancel()
            // drops it once the panel is detached.
            RewriteCallback { isSuccess, newContentId -> launch { result(isSuccess, newContentId) } }
        )
    }

    class RewriteCallback(private val result: (isSuccess: Boolean, newContentId: Int) -> Unit) :
        DefaultCallback<BaseResp<RewriteResult>>() {
        override fun onFailure(call: Call<BaseResp<RewriteResult>>, t: Throwable) {
            // Base failure handling runs before the caller is told.
            super.onFailure(call, t)
            result.invoke(false, 0)
        }

        override fun onResponse(
            call: Call<BaseResp<RewriteResult>>,
            response: Response<BaseResp<RewriteResult>>
        ) {
            val body = response.body()
            // A missing body or a non-zero code counts as failure. A success without data still
            // reports id 0, the same id as a failure, so callers must check isSuccess.
            if (body?.code == 0 && body != null) {
                result.invoke(true, body.data?.myContentId ?: 0)
            } else {
                result.invoke(false, 0)
            }
        }
    }
}
