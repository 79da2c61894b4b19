/*
 * Keeps track of which soft keyboard the input method shows: the current and previous input mode,
 * the shift state, T9 or QWERTY, and the layout resource that follows from these. The constructor
 * and reset() read a stored key-type setting and start in Chinese. onStartInput checks the
 * editor's input class, variation and imeOptions. It stores an enter-key action code, then calls
 * switchMode. switchMode sets layoutRes and asks the service's SkbContainer to refresh. Some modes
 * also call a setup method on the service after that refresh.
 */
package com.zs0760.ime;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import app.dialog.KeyValueStore;
import app.dialog.Logger;

public class InputModeSwitcher {
    /**
     * The panels the keyboard can show. Only CN and EN are stored in previousMode by switchMode;
     * the other modes are temporary boards that leave it alone.
     */
    public enum InputMode {
        CN, EN, NUM, SYM, SWITCH, EMOJI, MOMENT
    }

    public enum ShiftState {
        UPPER, LOWER
    }

    public enum KeyboardType {
        T9, QWERTY
    }

    public InputMode currentMode;
    public InputMode previousMode;
    public ShiftState shiftState;
    public KeyboardType keyboardType;
    /**
     * Layout resource id that SkbContainer.refreshKeyboard reads through getLayoutRes. It inflates
     * the layout again only when the id differs from the one already shown.
     */
    public int layoutRes;
    private IMEService inputService;
    /**
     * Enter-key action code that SkbContainer hands to the enter key view: 1 GO, 2 DONE, 3 SEARCH,
     * 4 NEXT, 5 SEND, and 0 for anything else.
     */
    private int imeAction;
    private boolean autoShift = true;

    public InputModeSwitcher(IMEService inputMethodService) {
        inputService = inputMethodService;
        currentMode = InputMode.CN;

        // A stored value of 9 selects T9. Any other value selects QWERTY, and that includes the
        // default returned when the setting is unset.
        int keyType = readKeyTypeSetting();
        keyboardType = keyType == 9 ? KeyboardType.T9 : KeyboardType.QWERTY;
        layoutRes = keyType == 9 ?
                R.layout.t9_skb_cn : R.layout.qwerty_skb_cn;
        shiftState = ShiftState.LOWER;
        previousMode = currentMode;
        imeAction = 0;
    }
    /**
     * Flips the state only. The English layout follows on the next switchMode(EN, ...).
     */
    public void toggleShift() {
        shiftState = shiftState == ShiftState.LOWER ?
                ShiftState.UPPER : ShiftState.LOWER;
    }

    /**
     * Every call first overwrites currentMode. Only CN and EN also update keyboardType and
     * previousMode, so after NUM, SYM or another temporary board the last text mode is still
     * known.
     */
    public void switchMode(InputMode state, KeyboardType keyboardType) {
        Logger.logError("InputModeSwitcher", "switchMode state is " + state + " keyboardType is " + keyboardType);
        currentMode = state;
        if (state == InputMode.CN) {
            layoutRes = keyboardType == KeyboardType.T9 ?
                    R.layout.t9_skb_cn : R.layout.qwerty_skb_cn;
            this.keyboardType = keyboardType;
            previousMode = state;
            // Chinese always resets shift to lower. After typing in English caps, a switch to CN
            // and back to EN therefore shows the lowercase layout.
            shiftState = InputModeSwitcher.ShiftState.LOWER;

            inputService.updateSpellChecker();
        } else if (state == InputMode.EN) {
            // The caps layout depends on shiftState at the moment of the call, so toggleShift only
            // changes what is shown on the next switch to EN.
            layoutRes = shiftState == InputModeSwitcher.ShiftState.LOWER ?
                    R.layout.qwerty_skb_en : R.layout.qwerty_skb_en_caps;
            this.keyboardType = keyboardType;
            previousMode = state;
        } else if (state == InputMode.SWITCH) {
            layoutRes = R.layout.t9_qwerty_switcher;
            inputService.skbContainer.refreshKeyboard();
            inputService.setupSwitchView();
            return;
        } else if (state == InputMode.NUM) {
            layoutRes = R.layout.number_skb;
        } else if (state == InputMode.SYM) {
            layoutRes = R.layout.symbol_skb;
            inputService.skbContainer.refreshKeyboard();
            // previousMode still holds the last CN or EN mode here, because this branch does not
            // overwrite it.
            inputService.setupSymbolBoard(previousMode);
            return;
        } else if (state == InputMode.EMOJI) {
            layoutRes = R.layout.emoji_skb;
            inputService.skbContainer.refreshKeyboard();
            inputService.setupEmojiView();
            return;
        } else if (state == InputMode.MOMENT) {
            layoutRes = R.layout.moment_dispose_skb;
            inputService.skbContainer.refreshKeyboard();
            inputService.setupMomentDispose();
            return;
        } else {
            return;
        }
        // Only CN, EN and NUM reach this refresh. The other branches refresh before their setup
        // call and return early.
        inputService.skbContainer.refreshKeyboard();
    }

    public int getImeAction() {
        return imeAction;
    }

    public int readKeyTypeSetting() {
        return KeyValueStore.instance.getInt("cn_key_type", 0x1A);
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isChinese() {
        return currentMode == InputMode.CN;
    }

    public boolean isEnglish() {
        return currentMode == InputMode.EN;
    }

    public boolean isEnabled() {
        return autoShift;
    }

    public boolean isT9Chinese() {
        return currentMode == InputMode.CN && keyboardType == KeyboardType.T9;
    }

    public void onStartInput(EditorInfo editorInfo) {
        InputMode initialMode;
        KeyboardType initialKeyboardType;

        // Starting from the current mode and keyboard type keeps the keyboard the user last had,
        // unless the field's class below calls for another one.
        initialMode = currentMode;
        initialKeyboardType = keyboardType;

        int inputType = editorInfo.inputType;
        int variation = inputType & InputType.TYPE_MASK_VARIATION;

        // Pick the keyboard from the editor's input class
        switch (inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT -> {
                // E-mail, password and URI fields start on the English keyboard
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    initialMode = InputMode.EN;
                    // Shift is lowered so that switchMode picks the lowercase English layout for
                    // these fields.
                    shiftState = ShiftState.LOWER;
                }
                break;
            }
            case InputType.TYPE_CLASS_NUMBER,
                    InputType.TYPE_CLASS_DATETIME,
                    InputType.TYPE_CLASS_PHONE -> {
                initialMode = InputMode.NUM;
            }
            default -> {
            }
        }

        // Map the editor action to the enter key state
        switch (editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            // The mask keeps IME_FLAG_NO_ENTER_ACTION, so a field with that flag set never equals
            // a plain action constant. For example, DONE plus the flag falls through to the
            // default and gives 0.
            case EditorInfo.IME_ACTION_GO -> imeAction = 1;
            case EditorInfo.IME_ACTION_NEXT -> imeAction = 4;
            case EditorInfo.IME_ACTION_SEARCH -> imeAction = 3;
            case EditorInfo.IME_ACTION_SEND -> imeAction = 5;
            case EditorInfo.IME_ACTION_DONE -> imeAction = 2;
            default -> imeAction = 0;
        }

        // The keyboard type is passed on unchanged. Only the mode can differ from what was already
        // showing.
        switchMode(initialMode, initialKeyboardType);
    }

    /**
     * Restores the constructor's starting state from the stored setting. It only sets fields;
     * nothing is redrawn until switchMode or SkbContainer.refreshKeyboard runs.
     */
    public void reset() {
        currentMode = InputMode.CN;

        int keyType = readKeyTypeSetting();
        keyboardType = keyType == 9 ? KeyboardType.T9 : KeyboardType.QWERTY;
        layoutRes = keyType == 9 ?
                R.layout.t9_skb_cn : R.layout.qwerty_skb_cn;
        shiftState = ShiftState.LOWER;
        previousMode = currentMode;
        imeAction = 0;
    }
}
