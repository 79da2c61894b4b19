package com.zs0760.ime.ui;

import functions.DialogViewAction;

import internal.FunctionReference;

import widget.ImageUploadView;

import lang.Unit;

/**
 * Forwards delete events from {@link ImageUploadView} to
 * {@link ConversationAddActivity}'s {@code onImageDelete}.
 */
final class ImageDeleteCallback extends FunctionReference implements DialogViewAction {
    ImageDeleteCallback(Object receiver) {
        // Arity 2 and the method signature must match onImageDelete(String, ImageUploadView).
        super(2, receiver, ConversationAddActivity.class, "onImageDelete",
                "onImageDelete(Ljava/lang/String;Lcom/zs0760/ime/widget/ImageUploadView;)V", 0);
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        onImageDelete2((String) p0, (ImageUploadView) p1);
        return Unit.INSTANCE;
    }

    public final void onImageDelete2(String path, ImageUploadView imagePreview) {
        // The receiver must be a ConversationAddActivity, or this cast throws.
        ConversationAddActivity.handleImageDelete((ConversationAddActivity) this.receiver, path, imagePreview);
    }
}
