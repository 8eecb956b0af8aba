/*
 * Builds a titleless dialog from the dialog_custom layout and fills in its title, message and two
 * buttons. The constructor must run first, because setContentView installs the views that each
 * setter then finds by id. A button click only hands the dialog itself to the listener, and
 * nothing here dismisses it, so the listener has to.
 */
package ru.fenviro.gpsinfo.customview;

import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import ru.fenviro.gpsinfo.R;

/**
 * A dialog with a title, a message, and a positive and a negative button, each calling its
 * listener with the dialog.
 */
public class CustomDialog extends AppCompatDialog {

    public interface BtnClickListener {
        void onClick(CustomDialog dialog);
    }

    public CustomDialog(Context context) {
        super(context);
        // Requested before setContentView, because window features have to be set before any
        // content is added; the title is shown by the layout's own view instead.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A missing title view is skipped here, while setMessage and setButton use their views
        // without any check.
        TextView titleView = findViewById(R.id.dialogTitle);
        if (titleView != null) titleView.setText(title);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.dialogMessage)).setText(message);
    }

    public void setPositiveButton(String text, BtnClickListener listener) {
        setButton(R.id.dialogPositive, text, listener);
    }

    public void setNegativeButton(String text, BtnClickListener listener) {
        setButton(R.id.dialogNegative, text, listener);
    }

    private void setButton(int id, String text, BtnClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(view -> listener.onClick(this));
    }
}
