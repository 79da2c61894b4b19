/*
 * Builds a search bar with a back area, a text field, a clear icon and a search button. The
 * constructor stores the three callbacks and the SearchInfo. initViews then inflates the layout,
 * wires the clicks, fills in the hint and last text from SearchInfo, and wraps the field in an
 * EditTextInputHelper. Focus on the field drives onChangeInputListener: gaining focus passes it
 * that helper and losing focus passes null. Attaching to a window requests focus on the field.
 */
package app.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zs0760.ime.R;
import com.zs0760.ime.helper.model.SearchInfo;

import app.ui.binding.SearchBinding;

import app.ime.support.EditTextInputHelper;
import app.ime.support.TextInputHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The lint check is suppressed because there is no plain (Context, AttributeSet) constructor, only
 * ones that also take the search arguments.
 */
@SuppressLint("ViewConstructor")
public final class SearchBarView extends LinearLayout {

    /**
     * Called with no arguments when the title area is tapped.
     */
    private Function0<Unit> onBack;

    /**
     * Receives the field's input helper when the field gains focus, and null when it loses focus.
     */
    private Function1<? super TextInputHelper, Unit> onChangeInputListener;
    /**
     * Receives the trimmed field text when the search button is tapped.
     */
    private Function1<? super String, Unit> onSearch;
    private SearchBinding binding;
    /**
     * Created at the end of initViews and read by the focus handler.
     */
    private EditTextInputHelper inputHelper;
    /**
     * May be null, in which case both the hint and the initial text stay null.
     */
    private SearchInfo searchInfo;


    /**
     * searchInfo must be assigned before initViews, which reads it for the hint and the initial
     * text.
     */
    public SearchBarView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr,
                         int defStyleRes,
                         SearchInfo searchInfo,
                         Function1<? super String, Unit> onSearch,
                         Function0<Unit> onBack,
                         Function1<? super TextInputHelper, Unit> onChangeInputListener) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.onBack = onBack;
        this.onChangeInputListener = onChangeInputListener;
        this.searchInfo = searchInfo;
        this.onSearch = onSearch;
        initViews();
    }

    // Bits of mask mark the arguments that take their default value.
    public /* synthetic */ SearchBarView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, SearchInfo searchInfo, Function1 onSearch, Function0 onBack, Function1 onChangeInputListener, int mask, DefaultConstructorMarker marker) {
        // Listeners whose mask bit is set (32, 64, 128) fall back to the shared do-nothing
        // instances. For example, mask 96 defaults onSearch and onBack but keeps the given input
        // listener. searchInfo is always passed through as given.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes,
                searchInfo,
                (mask & 32) != 0 ? DefaultSearchListener.INSTANCE : onSearch,
                (mask & 64) != 0 ? DefaultBackListener.INSTANCE : onBack,
                (mask & 128) != 0 ? DefaultInputChangeListener.INSTANCE : onChangeInputListener
        );
    }

    // Gives the text watcher access to the binding.
    public static final SearchBinding getBinding(SearchBarView searchBarView) {
        return searchBarView.binding;
    }


    /**
     * Called once, from the constructor. It creates binding and inputHelper, which the click,
     * focus and attach handlers read later.
     */
    private final void initViews() {
        SearchBinding inflate = SearchBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;
        SearchBinding searchBarBinding = null;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        inflate.llTitle.setOnClickListener(view -> onBackClick(this, view));
        SearchBinding clearBinding = this.binding;
        if (clearBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            clearBinding = null;
        }
        clearBinding.imgClear.setOnClickListener(view -> onClearClick(this, view));
        SearchBinding searchBinding = this.binding;
        if (searchBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchBinding = null;
        }
        searchBinding.tvSearch.setOnClickListener(view -> onSearchClick(this, view));
        SearchBinding watcherBinding = this.binding;
        if (watcherBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            watcherBinding = null;
        }
        TextView searchField = watcherBinding.edtSearch;
        Intrinsics.checkNotNullExpressionValue(searchField, "binding.edtSearch");
        // The watcher is added before setText below, so filling in the last content already sets
        // the clear icon's visibility.
        searchField.addTextChangedListener(new TextWatcher() {

            // The clear button is only shown while the trimmed text is not empty.
            @Override
            public void afterTextChanged(Editable editable) {
                SearchBinding currentBinding = null;
                if (String.valueOf(editable != null ? StringsKt.trim(editable) : null).length() == 0) {
                    SearchBinding found = SearchBarView.getBinding(SearchBarView.this);
                    if (found == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    } else {
                        currentBinding = found;
                    }
                    // INVISIBLE keeps the button's space, so the field does not
                    // shift.
                    currentBinding.imgClear.setVisibility(View.INVISIBLE);
                } else {
                    SearchBinding found = SearchBarView.getBinding(SearchBarView.this);
                    if (found == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    } else {
                        currentBinding = found;
                    }
                    currentBinding.imgClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        SearchBinding hintBinding = this.binding;
        if (hintBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            hintBinding = null;
        }
        TextView hintField = hintBinding.edtSearch;
        SearchInfo searchInfo = this.searchInfo;
        // A null SearchInfo or a null hint leaves the hint null. Only a non-null blank hint, such
        // as " ", is replaced by the str_ai_hint resource.
        String hint = searchInfo != null ? searchInfo.getHint() : null;
        if (hint != null && StringsKt.isBlank(hint)) {
            hint = getContext().getString(R.string.str_ai_hint);
            Intrinsics.checkNotNullExpressionValue(hint, "context.getString(R.string.str_ai_hint)");
        }
        hintField.setHint(hint);
        SearchBinding textBinding = this.binding;
        if (textBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textBinding = null;
        }
        TextView textField = textBinding.edtSearch;
        SearchInfo info = this.searchInfo;
        // Restores the previous query, or leaves the field empty when SearchInfo or its last
        // content is null.
        textField.setText(info != null ? info.getLastContent() : null);
        SearchBinding helperBinding = this.binding;
        if (helperBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            helperBinding = null;
        }
        EditText editText = helperBinding.edtSearch;
        Intrinsics.checkNotNullExpressionValue(editText, "binding.edtSearch");
        // One helper is built per bar and reused on every focus gain, so the listener receives the
        // same object each time.
        this.inputHelper = new EditTextInputHelper(editText);
        SearchBinding focusBinding = this.binding;
        if (focusBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            searchBarBinding = focusBinding;
        }
        searchBarBinding.edtSearch.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChange(this, view, hasFocus));
    }

    /**
     * Forwards a tap on the title area to onBack, whichever view was tapped.
     */
    private static final void onBackClick(SearchBarView searchBarView, View view) {
        Intrinsics.checkNotNullParameter(searchBarView, "this$0");
        searchBarView.onBack.invoke();
    }

    /**
     * Setting empty text fires the watcher, which then hides the clear icon.
     */
    private static final void onClearClick(SearchBarView searchBarView, View view) {
        Intrinsics.checkNotNullParameter(searchBarView, "this$0");
        SearchBinding searchBarBinding = searchBarView.binding;
        if (searchBarBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchBarBinding = null;
        }
        searchBarBinding.edtSearch.setText("");
    }

    /**
     * Leading and trailing whitespace is stripped before the callback. For example, "  cat " is
     * sent as "cat", and a field of only spaces sends the empty string, which is not blocked.
     */
    private static final void onSearchClick(SearchBarView searchBarView, View view) {
        Intrinsics.checkNotNullParameter(searchBarView, "this$0");
        SearchBinding searchBarBinding = searchBarView.binding;
        if (searchBarBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchBarBinding = null;
        }
        String query = StringsKt.trim(searchBarBinding.edtSearch.getText()).toString();
        searchBarView.onSearch.invoke(query);
    }

    /**
     * Gaining focus passes the helper built in initViews. Losing focus passes null, so the
     * listener must accept null.
     */
    private static final void onSearchFocusChange(SearchBarView searchBarView, View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(searchBarView, "this$0");
        if (hasFocus) {
            Function1<? super TextInputHelper, Unit> listener = searchBarView.onChangeInputListener;
            EditTextInputHelper editTextInputHelper = searchBarView.inputHelper;
            if (editTextInputHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("myEditInputHelper");
                editTextInputHelper = null;
            }
            listener.invoke(editTextInputHelper);
        } else {
            searchBarView.onChangeInputListener.invoke(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The field is focused each time the bar is attached. If focus actually moves, this fires
        // onSearchFocusChange with hasFocus true.
        super.onAttachedToWindow();
        SearchBinding searchBarBinding = this.binding;
        if (searchBarBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            searchBarBinding = null;
        }
        searchBarBinding.edtSearch.requestFocus();
    }
}
