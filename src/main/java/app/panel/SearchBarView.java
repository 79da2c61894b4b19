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

import binding.SearchBarBinding;

import app.ime.support.EditTextInputHelper;
import app.ime.support.TextInputHelper;

import h7.a_2;
import h7.l_2;

import i7.g_2;

import p7.m_2;

import x6.u_2;

/**
 * No (Context) or (Context, AttributeSet) constructor exists, so this view can't be inflated from
 * layout XML; lint's warning for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public final class SearchBarView extends LinearLayout {

    private a_2<u_2> onBack;

    private l_2<? super TextInputHelper, u_2> onChangeInputListener;
    private l_2<? super String, u_2> onSearch;
    private SearchBarBinding binding;
    private EditTextInputHelper inputHelper;
    private SearchInfo searchInfo;


    public SearchBarView(Context context,
                         AttributeSet attrs,
                         int defStyleAttr,
                         int defStyleRes,
                         SearchInfo searchInfo,
                         l_2<? super String, u_2> onSearch,
                         a_2<u_2> onBack,
                         l_2<? super TextInputHelper, u_2> onChangeInputListener) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.onBack = onBack;
        this.onChangeInputListener = onChangeInputListener;
        this.searchInfo = searchInfo;
        this.onSearch = onSearch;
        // Fields are set before initViews because it reads searchInfo right away for the hint and
        // the restored text.
        initViews();
    }

    // Bits of mask mark the arguments that take their default value.
    public /* synthetic */ SearchBarView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, SearchInfo searchInfo, l_2 onSearch, a_2 onBack, l_2 onChangeInputListener, int mask, g_2 marker) {
        // Bit 16 (searchInfo) is never checked, so searchInfo always passes through as given. The
        // no-op defaults keep the three callbacks non-null for the handlers, which call them
        // without a check.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes,
                searchInfo,
                (mask & 32) != 0 ? DefaultSearchListener.INSTANCE : onSearch,
                (mask & 64) != 0 ? DefaultBackListener.INSTANCE : onBack,
                (mask & 128) != 0 ? DefaultInputChangeListener.INSTANCE : onChangeInputListener
        );
    }

    // Gives the text watcher access to the binding.
    public static final SearchBarBinding getBinding(SearchBarView searchBarView) {
        return searchBarView.binding;
    }


    private final void initViews() {
        SearchBarBinding inflate = SearchBarBinding.inflate(LayoutInflater.from(getContext()), this, true);
        i7.l_2.e(inflate, "inflate(LayoutInflater.from(context), this, true)");
        this.binding = inflate;
        SearchBarBinding searchBarBinding = null;
        if (inflate == null) {
            i7.l_2.v("binding");
            inflate = null;
        }
        inflate.btnBack.setOnClickListener(view -> onBackClick(this, view));
        SearchBarBinding clearBinding = this.binding;
        if (clearBinding == null) {
            i7.l_2.v("binding");
            clearBinding = null;
        }
        clearBinding.btnClear.setOnClickListener(view -> onClearClick(this, view));
        SearchBarBinding searchBinding = this.binding;
        if (searchBinding == null) {
            i7.l_2.v("binding");
            searchBinding = null;
        }
        searchBinding.btnSearch.setOnClickListener(view -> onSearchClick(this, view));
        SearchBarBinding watcherBinding = this.binding;
        if (watcherBinding == null) {
            i7.l_2.v("binding");
            watcherBinding = null;
        }
        TextView searchField = watcherBinding.edtSearch;
        i7.l_2.e(searchField, "binding.edtSearch");
        searchField.addTextChangedListener(new TextWatcher() {

            // The clear button is only shown while the trimmed text is not empty.
            @Override
            public void afterTextChanged(Editable editable) {
                SearchBarBinding currentBinding = null;
                if (String.valueOf(editable != null ? m_2.z0(editable) : null).length() == 0) {
                    SearchBarBinding found = SearchBarView.getBinding(SearchBarView.this);
                    if (found == null) {
                        i7.l_2.v("binding");
                    } else {
                        currentBinding = found;
                    }
                    // 4 is View.INVISIBLE, so the button keeps its space and the field does not
                    // shift.
                    currentBinding.btnClear.setVisibility(4);
                } else {
                    SearchBarBinding found = SearchBarView.getBinding(SearchBarView.this);
                    if (found == null) {
                        i7.l_2.v("binding");
                    } else {
                        currentBinding = found;
                    }
                    currentBinding.btnClear.setVisibility(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        SearchBarBinding hintBinding = this.binding;
        if (hintBinding == null) {
            i7.l_2.v("binding");
            hintBinding = null;
        }
        TextView hintField = hintBinding.edtSearch;
        SearchInfo searchInfo = this.searchInfo;
        String hint = searchInfo != null ? searchInfo.getHint() : null;
        // A null searchInfo or hint leaves the field without a hint; the fallback string can only
        // replace a non-null hint.
        if (hint != null && m_2.o(hint)) {
            hint = getContext().getString(R.string.str_ai_hint);
            i7.l_2.e(hint, "context.getString(R.string.str_ai_hint)");
        }
        hintField.setHint(hint);
        SearchBarBinding textBinding = this.binding;
        if (textBinding == null) {
            i7.l_2.v("binding");
            textBinding = null;
        }
        TextView textField = textBinding.edtSearch;
        SearchInfo info = this.searchInfo;
        // Set after the watcher is registered, so restoring the last content also updates the
        // clear button.
        textField.setText(info != null ? info.getLastContent() : null);
        SearchBarBinding helperBinding = this.binding;
        if (helperBinding == null) {
            i7.l_2.v("binding");
            helperBinding = null;
        }
        EditText editText = helperBinding.edtSearch;
        i7.l_2.e(editText, "binding.edtSearch");
        this.inputHelper = new EditTextInputHelper(editText);
        SearchBarBinding focusBinding = this.binding;
        if (focusBinding == null) {
            i7.l_2.v("binding");
        } else {
            searchBarBinding = focusBinding;
        }
        // Registered after inputHelper is assigned; focus is first requested on attach.
        searchBarBinding.edtSearch.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChange(this, view, hasFocus));
    }

    private static final void onBackClick(SearchBarView searchBarView, View view) {
        i7.l_2.f(searchBarView, "this$0");
        searchBarView.onBack.b();
    }

    private static final void onClearClick(SearchBarView searchBarView, View view) {
        i7.l_2.f(searchBarView, "this$0");
        SearchBarBinding searchBarBinding = searchBarView.binding;
        if (searchBarBinding == null) {
            i7.l_2.v("binding");
            searchBarBinding = null;
        }
        // Clearing goes through the watcher, which then hides the clear button.
        searchBarBinding.edtSearch.setText("");
    }

    private static final void onSearchClick(SearchBarView searchBarView, View view) {
        i7.l_2.f(searchBarView, "this$0");
        SearchBarBinding searchBarBinding = searchBarView.binding;
        if (searchBarBinding == null) {
            i7.l_2.v("binding");
            searchBarBinding = null;
        }
        // The query is whatever the field holds, possibly empty; empty queries are not filtered
        // here.
        String query = m_2.z0(searchBarBinding.edtSearch.getText()).toString();
        searchBarView.onSearch.invoke(query);
    }

    private static final void onSearchFocusChange(SearchBarView searchBarView, View view, boolean hasFocus) {
        i7.l_2.f(searchBarView, "this$0");
        // Focus loss passes null, so the listener must accept null.
        if (hasFocus) {
            l_2<? super TextInputHelper, u_2> listener = searchBarView.onChangeInputListener;
            EditTextInputHelper editTextInputHelper = searchBarView.inputHelper;
            if (editTextInputHelper == null) {
                i7.l_2.v("myEditInputHelper");
                editTextInputHelper = null;
            }
            listener.invoke(editTextInputHelper);
        } else {
            searchBarView.onChangeInputListener.invoke(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SearchBarBinding searchBarBinding = this.binding;
        if (searchBarBinding == null) {
            i7.l_2.v("binding");
            searchBarBinding = null;
        }
        // Requested on attach, when the view is in a window; this fires the focus listener and
        // hands inputHelper out.
        searchBarBinding.edtSearch.requestFocus();
    }
}
