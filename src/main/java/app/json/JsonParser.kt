/*
 * Exposes one shared Gson instance through JsonParser, plus two top-level wrappers that all end in
 * the same fromJson. The file name makes those wrappers reachable from Java as JsonKt.
 */
@file:JvmName("JsonKt")

package app.json

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * The app's JSON helper over Gson. fromJson answers null for null or unparsable text, so callers
 * only check for null.
 */
object JsonParser {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        if (json == null) return null
        return try {
            // Any exception, such as a syntax error or a type mismatch, is caught here and becomes
            // null.
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun toJson(obj: Any?): String? = gson.toJson(obj)
}

/** [JsonParser.fromJson] as a top-level function. */
fun <T> fromJson(json: String?, type: Type): T? = JsonParser.fromJson(json, type)

/** [JsonParser.fromJson] on the text itself. */
@JvmName("fromJsonText")
fun <T> String?.fromJson(type: Type): T? = JsonParser.fromJson(this, type)
