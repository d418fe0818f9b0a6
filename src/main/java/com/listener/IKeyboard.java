package com.listener;

import valvonix.mTextBox;

/**
 * Told of a text box's keyboard entry: each change of its text, and the entry's end (enter).
 */
public interface IKeyboard {
    void onChange(mTextBox box);

    void onSubmit(mTextBox box);
}
