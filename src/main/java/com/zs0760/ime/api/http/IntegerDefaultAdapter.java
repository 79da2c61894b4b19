/*
 * Gson converter for Integer values that reads an empty JSON string as 0 and otherwise relies on
 * the element's own integer conversion. Writing simply wraps the value in a JsonPrimitive.
 */
package com.zs0760.ime.api.http;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Json的int格式适配器，空串解析为0
 */
public final class IntegerDefaultAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");

        // getAsString throws for some elements, such as JSON null or objects. Swallowing that lets
        // the second try decide how they fail.
        try {
            if (Intrinsics.areEqual(json.getAsString(), "")) {
                return 0;
            }
        } catch (Exception ignored) {
            // 无法按字符串读取时，继续按整数解析
        }
        try {
            // For example, "12" or 12 yields 12, "" has already returned 0, and "abc" raises
            // NumberFormatException, which is rethrown as JsonSyntaxException. Only that exception
            // type is wrapped.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer integer, Type typeOfSrc, JsonSerializationContext context) {
        Intrinsics.checkNotNullParameter(typeOfSrc, "typeOfSrc");
        Intrinsics.checkNotNullParameter(context, "context");

        return new JsonPrimitive(integer);
    }
}
