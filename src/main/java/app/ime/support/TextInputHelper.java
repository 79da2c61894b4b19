/*
 * Editing contract for text input: delete at the cursor, or insert given text.
 */
package app.ime.support;

public interface TextInputHelper {
   void deleteText();

   void insertText(String text);
}
