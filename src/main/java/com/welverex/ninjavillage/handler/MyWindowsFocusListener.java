/*
 * Moves keyboard focus to the given text field each time its window gains focus, so typing goes
 * straight into it; losing focus does nothing.
 */
package com.welverex.ninjavillage.handler;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class MyWindowsFocusListener implements WindowFocusListener {
    private JComponent focusTarget;
    public MyWindowsFocusListener(JTextField textField) {
        this.focusTarget = textField;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        this.focusTarget.requestFocusInWindow();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }
}
