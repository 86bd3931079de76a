package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** The reply button is enabled (and not dimmed) only while the input holds text. */
class ReplyTextWatcher implements TextWatcher {
    private final ThreadDetailView owner;

    ReplyTextWatcher(ThreadDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so clearing the input disables the button again.
        owner.replyButton.setEnabled(s.length() > 0);
        // Half alpha marks the disabled state.
        owner.replyButton.setAlpha(s.length() > 0 ? 1f : 0.5f);
    }
}
