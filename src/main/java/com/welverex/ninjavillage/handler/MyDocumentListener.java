/*
 * Keeps a placeholder label in step with a text field: after every insert, remove or attribute
 * change in the field's document, the label shows only while the field is empty.
 */
package com.welverex.ninjavillage.handler;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MyDocumentListener implements DocumentListener {
    private JTextField textField;
    private JLabel hintLabel;
    public MyDocumentListener(JTextField t, JLabel hintLabel) {
        this.textField = t;
        this.hintLabel = hintLabel;
    }

    /**
     * Reads the whole text each time rather than the event, so the result holds however the change
     * was made.
     */
    private void updateHintVisibility() {
        final int length = this.textField.getText().length();
        if (length == 0) {
            this.hintLabel.setVisible(true);
        } else {
            this.hintLabel.setVisible(false);
        }
    }

    public void changedUpdate(DocumentEvent e) {
        this.updateHintVisibility();
    }

    public void insertUpdate(DocumentEvent e) {
        this.updateHintVisibility();
    }

    public void removeUpdate(DocumentEvent e) {
        this.updateHintVisibility();
    }
}
