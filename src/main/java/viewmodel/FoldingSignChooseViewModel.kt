/*
 * Fetches a public or a personal sign text from the service and caches it in a FoldingSignConfig
 * stored under "folding_config", together with which of the two is the current choice. loadSign
 * always asks the service, while resolveSign first reads the stored config and calls the service
 * only when no config exists or the wanted sign is empty. A failed or non-zero response reports an
 * empty string and leaves the stored config unchanged.
 */
package viewmodel

import app.api.ImeService
import com.tencent.mmkv.MMKV
import com.zs0760.ime.App
import com.zs0760.ime.api.model.FoldingSignConfig
import kotlinx.coroutines.launch
import app.dialog.KeyValueStore

class FoldingSignChooseViewModel : BaseViewModel() {

    private val repository by lazy { ImeService() }

    private fun getPersonalSign(result: (json: String) -> Unit) {
        launch {
            var personalSign = ""
            try {
                val response = repository.getPersonalSign()
                if (response.code == 0) {
                    personalSign = response.data?.content ?: ""
                    try {
                        // When nothing is stored yet, a default config is created, so the saved
                        // config then holds only this sign.
                        val config =
                            MMKV.defaultMMKV()?.decodeParcelable("folding_config", FoldingSignConfig::class.java)
                                ?: FoldingSignConfig()
                        config.isPublic = false
                        config.personalSign = personalSign
                        KeyValueStore.instance.putParcelable("folding_config", config)
                    } catch (ex: Exception) {
                        // ignore
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
            // Runs once per call, outside the try blocks: with the fetched text on code 0,
            // otherwise with an empty string.
            result.invoke(personalSign)
        }
    }

    private fun getPublicSign(result: (json: String) -> Unit) {
        launch {
            var publicSign = ""
            try {
                val response = repository.getPublicSign()
                if (response.code == 0) {
                    publicSign = response.data?.content ?: ""
                    try {
                        val foldingConfig =
                            MMKV.defaultMMKV()?.decodeParcelable("folding_config", FoldingSignConfig::class.java)
                                ?: FoldingSignConfig()
                        foldingConfig.isPublic = true
                        foldingConfig.publicSign = publicSign
                        KeyValueStore.instance.putParcelable("folding_config", foldingConfig)
                    } catch (ex: Exception) {
                        // ignore
                    }
                }
            } catch (e: Exception) {
                // ignore
            }
            result.invoke(publicSign)
        }
    }

    fun loadSign(isPublic: Boolean, result: (json: String) -> Unit) {
        if (isPublic) {
            getPublicSign(result)
        } else {
            getPersonalSign(result)
        }
    }

    fun resolveSign(isPublic: Boolean?, result: (isPublic: Boolean, sign: String) -> Unit) {
        // Without an auth result this returns silently and the callback is never invoked.
        if (App.getInstance().authResult == null) return

        val foldingConfig =
            MMKV.defaultMMKV()?.decodeParcelable("folding_config", FoldingSignConfig::class.java)
        if (foldingConfig == null) {
            // Only an explicit false fetches the personal sign; null and true both fetch the
            // public one.
            if (isPublic == false) {
                getPersonalSign(result = {
                    result.invoke(false, it)
                })
            } else {
                getPublicSign(result = {
                    result.invoke(true, it)
                })
            }
            return
        }

        // An explicit choice wins; null falls back to the stored choice. For example, with
        // isPublic null and a stored config of isPublic true and publicSign "abc", the result is
        // (true, "abc") with no request.
        val targetPublic = isPublic ?: foldingConfig.isPublic
        if (targetPublic) {
            if (foldingConfig.publicSign.length > 0) {
                foldingConfig.isPublic = true
                // Saving again records the chosen kind, since the stored flag may have held the
                // other one.
                KeyValueStore.instance.putParcelable("folding_config", foldingConfig)
                result.invoke(true, foldingConfig.publicSign)
            } else {
                // An empty cached sign triggers a fetch, which also saves the config on success.
                getPublicSign(result = {
                    result.invoke(true, it)
                })
            }
        } else {
            if (foldingConfig.personalSign.length > 0) {
                foldingConfig.isPublic = false
                KeyValueStore.instance.putParcelable("folding_config", foldingConfig)
                result.invoke(false, foldingConfig.personalSign)
            } else {
                getPersonalSign(result = {
                    result.invoke(false, it)
                })
            }
        }
    }

    companion object {

    }
}
