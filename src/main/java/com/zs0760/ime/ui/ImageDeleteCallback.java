/*
 * Function object that an ImagePreviewView calls when its image is deleted. It forwards the path
 * and view to ConversationAddActivity.onImageDelete through handleImageDelete, with the activity
 * passed in as the receiver.
 */
package com.zs0760.ime.ui;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.panel.ImagePreviewView;

import kotlin.Unit;

/**
 * Forwards delete events from {@link ImagePreviewView} to
 * {@link ConversationAddActivity}'s {@code onImageDelete}.
 */
final class ImageDeleteCallback extends FunctionReferenceImpl implements Function2 {
    ImageDeleteCallback(Object receiver) {
        // Arity 2, the receiving activity, and the owner class, name and JVM signature of the
        // referenced method.
        super(2, receiver, ConversationAddActivity.class, "onImageDelete",
                "onImageDelete(Ljava/lang/String;Lapp/panel/ImagePreviewView;)V", 0);
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // Casts the two untyped arguments to a path and a preview view, then returns Unit.
        invokeOnImageDelete((String) p0, (ImagePreviewView) p1);
        return Unit.INSTANCE;
    }

    public final void invokeOnImageDelete(String path, ImagePreviewView imagePreview) {
        ConversationAddActivity.handleImageDelete((ConversationAddActivity) this.receiver, path, imagePreview);
    }
}
