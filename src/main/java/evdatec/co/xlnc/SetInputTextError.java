package evdatec.co.xlnc;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows an error message for an edit text with the error background
 * and restores the normal background once the text changes.
 */
public class SetInputTextError {

    public Context context;

    public SetInputTextError(Context context) {
        this.context = context;
    }

    /**
     * Shows Error under text at once. The listener added here hides it on the first edit
     * afterwards, and replaces the one an earlier call added to the same field. Changing the
     * background does not alter the text, so the error stays until the user types.
     */
    public void setError(final EditText text, final TextView tverror, final String Error) {

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setErrorEnabled(text, tverror, Error, false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        text.removeTextChangedListener((TextWatcher) text.getTag(R.id.error_watcher));
        text.setTag(R.id.error_watcher, watcher);
        text.addTextChangedListener(watcher);
        setErrorEnabled(text, tverror, Error, true);
    }


    /**
     * b false restores the dotted background and hides tv with GONE, freeing its space.
     */
    private void setErrorEnabled(EditText edit, TextView tv, String error, boolean b) {
        if (b) {
            edit.setBackgroundResource(R.drawable.dotted_error);
            tv.setVisibility(View.VISIBLE);
            tv.setText(error);
        } else {
            edit.setBackgroundResource(R.drawable.dotted);
            tv.setVisibility(View.GONE);
        }
    }
}
