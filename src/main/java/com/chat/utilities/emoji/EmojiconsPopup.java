/*
 * Shows an emoji keyboard in a popup that takes the place of the soft keyboard: a backspace button
 * above a grid of a fixed emoji list, with taps relayed to whichever listeners are set at that
 * moment. The popup learns the keyboard state only through the layout listener that
 * setSizeForSoftKeyboard installs. That listener sizes the popup and reports opens and closes.
 * setSizeForSoftKeyboard must therefore run first, or a pending show never happens.
 */
package com.chat.utilities.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The emoji keyboard: a popup over the soft keyboard, as high as it, with a backspace and a grid
 * of emoji. setSizeForSoftKeyboard watches the root view to learn when the keyboard opens/closes.
 */
public class EmojiconsPopup extends PopupWindow {

    /**
     * Fired only on changes: once when the keyboard becomes visible and once when it goes away,
     * not on every layout pass.
     */
    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * Sixteen entries, which fill two rows of the grid's eight columns.
     */
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0A",
            "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4E",
            "\uD83D\uDC4B", "\uD83D\uDE4F", "\u2764", "\uD83D\uDE9A", "\u26FD", "\u2705"};

    private final View rootView;
    /**
     * keyBoardOpen holds the last measured state. pendingOpen marks a show that was requested
     * while the keyboard was closed.
     */
    private boolean keyBoardOpen, pendingOpen;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private EmojiconGridView.OnEmojiconClickedListener emojiconClickedListener;
    private OnEmojiconBackspaceClickedListener backspaceClickedListener;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEEEEE);
        Button backspace = new Button(context);
        backspace.setText("\u232B");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceClickedListener != null) {
                    backspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        content.addView(backspace);
        // The grid gets a fixed relay, so a listener set after construction still receives the
        // clicks.
        content.addView(new EmojiconGridView(context, EMOJI, new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (emojiconClickedListener != null) {
                    emojiconClickedListener.onEmojiconClicked(emojicon);
                }
            }
        }));
        setContentView(content);
    }

    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                // The window height minus the bottom of the visible frame. For example, a
                // 1920-pixel root whose visible area ends at 1100 gives 820, which is above 100,
                // so the keyboard counts as open and the popup becomes 820 high.
                int keyBoardHeight = rootView.getRootView().getHeight() - visible.bottom;
                if (keyBoardHeight > 100) {
                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    setHeight(keyBoardHeight);
                    // Checked before keyBoardOpen is set, so onKeyboardOpen fires only on the
                    // change from closed to open.
                    if (!keyBoardOpen && keyboardListener != null) {
                        keyboardListener.onKeyboardOpen(keyBoardHeight);
                    }
                    keyBoardOpen = true;
                    // A show requested while the keyboard was closed happens on the first open
                    // layout. pendingOpen is then cleared so the show happens only once.
                    if (pendingOpen) {
                        showAtBottom();
                        pendingOpen = false;
                    }
                } else {
                    // onKeyboardClose likewise fires only on the change from open to closed.
                    // pendingOpen is left alone, so a request keeps waiting.
                    if (keyBoardOpen && keyboardListener != null) {
                        keyboardListener.onKeyboardClose();
                    }
                    keyBoardOpen = false;
                }
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup as soon as the keyboard is open. */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else {
            pendingOpen = true;
        }
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        keyboardListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        emojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceClickedListener = listener;
    }
}
