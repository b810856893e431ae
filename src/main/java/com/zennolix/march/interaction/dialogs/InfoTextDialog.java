/*
 * Shows the app's self-update notes in a dialog. setup inflates the layout, picks the confirm
 * button label from mode, and fills the content from the JSON array read through LocalSettings.
 * Callers attach the confirm action with setConfirmListener and may override the notice, content
 * or title afterwards.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;

import org.json.JSONArray;

public class InfoTextDialog extends Dialog {
    Context context;
    TextView titleView;
    TextView contentView;
    TextView noticeView;
    TextView hintView;

    int mode;

    Button confirmButton;

    public InfoTextDialog(Context context, int mode) {
        super(context, R.style.Z4);
        this.mode = mode;
        setup(context);
    }

    private void setup(Context context) {
        setContentView(R.layout.l1);
        this.context = context;

        titleView = findViewById(R.id.uf);
        hintView = findViewById(R.id.Je);
        contentView = findViewById(R.id.Ze);
        noticeView = findViewById(R.id.Ke);
        confirmButton = findViewById(R.id.S2);

        // Mode 3 gets the v4 label; any other mode value gets Ac.
        if (mode == 3) {
            confirmButton.setText(this.context.getString(R.string.v4));
        } else {
            confirmButton.setText(this.context.getString(R.string.Ac));
        }

        String content = "";
        String infoStr = LocalSettings.getSelfUpdateInfo();
        // Each array element becomes one line followed by a newline, so ["a","b"] yields "a\nb\n".
        // If parsing fails partway, the lines appended before the failure are still shown; if it
        // fails at once, the content is empty.
        try {
            JSONArray infoJson = new JSONArray(infoStr);
            for (int i = 0; i < infoJson.length(); i++) {
                String s = infoJson.getString(i);
                content += s + "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContent(content);


    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * 更新提醒
     */
    public void setNotice(String content) {
        noticeView.setText(content);
    }

    /**
     * 更新内容
     */
    public void setContent(String content) {
        // Turns literal backslash-n pairs in the text into real line breaks.
        contentView.setText(content.replace("\\n", "\n"));
    }


    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
