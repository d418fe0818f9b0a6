/*
 * Shows a blocking Swing prompt on behalf of a libGDX text-input listener and reports the result
 * back to it. run builds a text field with a gray hint label laid over it and wraps it in an
 * OK/Cancel option pane. It then waits on the dialog and calls input with the typed text, or
 * canceled.
 */
package com.welverex.ninjavillage.handler;

import com.badlogic.gdx.Input;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.OverlayLayout;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class InputDialogHandler implements Runnable {
    /** The prompt on screen, which a new prompt hides first. */
    public static JDialog current;
    private String initialText;
    private JDialog dialog;
    private String hint;
    private Input.TextInputListener listener;
    private String title;

    /**
     * The dialog argument is held only until run replaces it with the dialog it builds.
     */
    public InputDialogHandler(JDialog dialog, Input.TextInputListener listener, String title, String text, String hint) {
        this.initialText = text;
        this.dialog = dialog;
        this.hint = hint;
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void run() {
        JPanel panel = new JPanel(new FlowLayout());
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new OverlayLayout(textPanel));
        panel.add(textPanel);
        final JTextField textField = new JTextField(20);
        textField.setText(this.initialText);
        textField.setAlignmentX(Component.LEFT_ALIGNMENT);
        textPanel.add(textField);
        final JLabel placeholderLabel = new JLabel(this.hint);
        placeholderLabel.setForeground(Color.GRAY);
        placeholderLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Index 0 is painted last in the overlay, so the hint shows on top of the field until
        // MyDocumentListener hides it.
        textPanel.add(placeholderLabel, 0);
        textField.getDocument().addDocumentListener(new MyDocumentListener(textField, placeholderLabel));
        final JOptionPane optionPane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, null, null);
        optionPane.setInitialValue((Object)null);
        optionPane.setComponentOrientation(JOptionPane.getRootFrame().getComponentOrientation());
        Border border = textField.getBorder();
        // Padding the label with the field's border insets lines the hint up with where typed text
        // starts.
        placeholderLabel.setBorder(new EmptyBorder(border.getBorderInsets(textField)));
        this.dialog = optionPane.createDialog((Component)null, this.title);
        this.dialog.setAlwaysOnTop(true);
        current = this.dialog;
        optionPane.selectInitialValue();
        this.dialog.addWindowFocusListener(new MyWindowsFocusListener(textField));
        // The dialog from createDialog is modal, so this blocks until OK, Cancel or closing the
        // window; only then is the value read.
        this.dialog.setVisible(true);
        this.dialog.dispose();
        Object value = optionPane.getValue();
        // Cancel yields 2 and closing the window yields null, so only OK_OPTION, which is 0,
        // passes the text on; anything else counts as canceled.
        if (value != null && value instanceof Integer && ((Integer)value).intValue() == 0) {
            this.listener.input(textField.getText());
        } else {
            this.listener.canceled();
        }
    }
}
