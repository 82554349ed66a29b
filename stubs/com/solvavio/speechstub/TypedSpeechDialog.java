/*
 * The part of the speech-dialog stand-ins (Baidu's BaiduASRDigitalDialog, iFlytek's
 * RecognizerDialog) that both share: a plain dialog where the person types what they would say.
 * OK closes it and hands the trimmed text on; cancelling hands nothing. Not an SDK of its own.
 */
package com.solvavio.speechstub;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class TypedSpeechDialog extends Dialog {

	protected TypedSpeechDialog(Context context) {
		super(context);
		setTitle("请说出（输入）您要的内容");
		final EditText input = new EditText(context);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				input.setText("");
				dismiss();
				onTyped(text);
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}

	/** What the person typed, trimmed ("" for nothing), after OK. */
	protected abstract void onTyped(String text);
}
