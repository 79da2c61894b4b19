/*
 * Edits an EditText the way a keyboard would, through the TextInputHelper contract. Both
 * operations copy the whole text into a StringBuilder, change the copy and write it back with
 * setText. They then set the cursor explicitly, so that after the rewrite it sits where the edit
 * happened.
 */
package app.ime.support;

import android.widget.EditText;

import app.dialog.Logger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EditTextInputHelper implements TextInputHelper {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final EditText editText;

   public EditTextInputHelper(EditText edtConversation) {
      Intrinsics.checkNotNullParameter(edtConversation, "edtConversation");
      this.editText = edtConversation;
   }

   // Deletes the selection, or the character before the cursor when nothing is selected
   @Override
   public void deleteText() {
      StringBuilder stringBuilder;
      String checkMessage = "this.delete(startIndex, endIndex)";
      int selectionStart = this.editText.getSelectionStart();
      int selectionEnd = this.editText.getSelectionEnd();
      Logger.logError("MyEditInputHelper", "testInputDelete selectionStart is " + selectionStart + " , selectionEnd is " + selectionEnd);
      int index = selectionStart;
      // A cursor at the very start with nothing selected has nothing before it, so the text is
      // left untouched.
      if (selectionStart != 0 || selectionEnd != 0) {
         stringBuilder = new StringBuilder((CharSequence)this.editText.getText());
         if (selectionStart == selectionEnd) {
            // Example: "abc" with the cursor at 2 deletes index 1, which gives "ac" with the
            // cursor at 1.
            index = selectionStart - 1;
            checkMessage = "this.deleteCharAt(index)";
            stringBuilder = stringBuilder.deleteCharAt(index);
         } else {
            // Example: selection 1 to 3 in "abc" leaves "a". Index stays at selectionStart, so the
            // cursor lands where the selection began.
            stringBuilder = stringBuilder.delete(selectionStart, selectionEnd);
         }

         Intrinsics.checkNotNullExpressionValue(stringBuilder, checkMessage);
         String text = stringBuilder.toString();
         Intrinsics.checkNotNullExpressionValue(text, "StringBuilder(edtConvers…   }\n        }.toString()");
         this.editText.setText((CharSequence)text);
         this.editText.setSelection(index);
      }

   }

   @Override
   public void insertText(String text) {
      Intrinsics.checkNotNullParameter(text, "text");
      int selectionEnd = this.editText.getSelectionEnd();
      // Inserts at selectionEnd without removing a selected range. Example: "ac" with the cursor
      // at 1 and text "b" gives "abc", and the next line moves the cursor to 2, just past the
      // insert.
      String newText = (new StringBuilder((CharSequence)this.editText.getText())).insert(selectionEnd, text).toString();
      Intrinsics.checkNotNullExpressionValue(newText, "StringBuilder(edtConvers…tionEnd, text).toString()");
      EditText target = this.editText;
      target.setText((CharSequence)newText);
      this.editText.setSelection(selectionEnd + text.length());
   }

   /**
    * Has no members; it exists only as the type of the static companion field.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
