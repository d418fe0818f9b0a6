package com.listener;

import com.badlogic.gdx.Input;

/**
 * Shows the platform's own text input and reports the text to the listener.
 */
public interface IDialogTextListener {
    void showTextInput(Input.TextInputListener listener, String title, String text, String hint);
}
