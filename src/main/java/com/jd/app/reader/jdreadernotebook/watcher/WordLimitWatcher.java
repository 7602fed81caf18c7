/*
 * Caps the text of one EditText at a fixed length. When a change pushes the text past the limit,
 * it is cut back to its first maxLength characters. The cursor stays where it was, or moves to the
 * end if it now lies past the text, and a throttled toast reports that the limit was reached.
 */
package com.jd.app.reader.jdreadernotebook.watcher;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ToastUtils;

public class WordLimitWatcher implements TextWatcher {

	private int maxLength = 0;
	private EditText editText = null;
	
	public WordLimitWatcher(int length, EditText editText) {
		super();
		this.maxLength = length;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field's own text rather than the callback's sequence, so the watcher must be
		// attached to the same EditText that was passed to the constructor.
		Editable editable = editText.getText();
		int len = editable.length();

		if (len > maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String text = editable.toString();
			//截取新字符串
			String newStr = text.substring(0, maxLength);
			// setText fires this watcher again, but the new length equals maxLength, so the nested
			// call changes nothing.
			editText.setText(newStr);
			editable = editText.getText();

			//新字符串的长度
			int newLen = editable.length();
			//旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				// Example: with a limit of 10 and the cursor at 12 after a paste, the cursor is
				// clamped to 10.
				selEndIndex = editable.length();
			}
			//设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
			ToastUtils.showToastThrottled(BaseApplication.getBaseApplication(), "已达字数上限");
		}
	}
}
