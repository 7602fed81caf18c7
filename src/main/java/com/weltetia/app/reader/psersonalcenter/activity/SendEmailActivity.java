/*
 * Lets the user email a book's exported note content to an address they type in, using an
 * ExportNoteEvent request. The book name and content come from the launching intent's extras or
 * from a sticky StringPair event. The address is copied into a field on every edit. Tapping send
 * checks that field against a pattern, then dispatches the request, and the screen closes only
 * when the reply carries result code 0.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.SendEmailEntity;
import com.weltetia.app.reader.psersonalcenter.request.ExportNoteEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.personalcenter.StringPair;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendEmailActivity extends BaseActivity implements View.OnClickListener {
  private String emailAddress;
  private EditText emailInput;
  private TextView sendButton;
  private String ebookName;
  private String content;

  private boolean isEmailValid() {
    Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5\\w-.]+@[\\w-]+(\\.[\\w_-]+)+");
    // A null address is matched as "0", which has no "@" and so always fails instead of throwing.
    Matcher matcher = pattern.matcher((emailAddress != null) ? emailAddress : "0");
    return matcher.matches();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Taps on the outer layout close the screen; only the send button triggers validation and
    // sending.
    if (id == R.id.translate_ll) {
      finish();
    } else if (id != R.id.input_email_addr_et && id == R.id.send_botton_email) {
      if (isEmailValid()) {
        sendEmail(ebookName, content, emailAddress);
      } else {
        ToastUtils.showToastThrottled(getApplication(), "邮箱地址不正确");
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    setContentView(R.layout.activity_email_send_service);
    // An extra overwrites its field only when it is non-empty, so an empty or absent extra leaves
    // any value already set by the sticky event in place.
    String ebookNameTemp = getIntent().getStringExtra("ebook_name");
    if (!TextUtils.isEmpty(ebookNameTemp)) {
      ebookName = ebookNameTemp;
    }
    String contentTemp = getIntent().getStringExtra("content");
    if (!TextUtils.isEmpty(contentTemp)) {
      content = contentTemp;
    }
    findViewById(R.id.translate_ll).setOnClickListener(this);
    findViewById(R.id.llsend);
    sendButton = (TextView) findViewById(R.id.send_botton_email);
    sendButton.setOnClickListener(this);
    emailInput = (EditText) findViewById(R.id.input_email_addr_et);
    emailInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps emailAddress in step with the text on each edit, because validation and sending
        // read this field rather than the EditText.
        SendEmailActivity.this.emailAddress = s.toString();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public final void onReciveEmailContent(StringPair sp) {
    if (sp == null) {
      return;
    }
    this.ebookName = sp.name;
    this.content = sp.value;
    EventBus.getDefault().removeStickyEvent(sp);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void sendEmail(String ebookName, String content, String emailAddress) {
    // All three values must be non-empty; otherwise no request is made and only the failure toast
    // is shown.
    if ((!TextUtils.isEmpty(ebookName)) && (!TextUtils.isEmpty(content)) && (!TextUtils
            .isEmpty(emailAddress))) {
      DataRequest request = new ExportNoteEvent(ebookName, content, emailAddress);
      request.setCallBack(new ExportNoteEvent.ExportNoteCallback(this) {
        @Override
        public void onSuccess(final SendEmailEntity ret) {
          // A reply counts as success only when it is non-null and its result code is 0; any other
          // code shows the failure toast and keeps the screen open.
          if ((ret) != null && ret.getResult_code() == 0) {
            ToastUtils.showToastThrottled(SendEmailActivity.this.getApplication(), "发送成功");
            SendEmailActivity.this.finish();
          } else {
            ToastUtils.showToastThrottled(SendEmailActivity.this.getApplication(), "发送失败");
          }
        }

        @Override
        public void onFail(int errorId, final String desString) {
          ToastUtils.showToastThrottled(SendEmailActivity.this.getApplication(), "发送失败");
        }
      });
      RequestDispatcher.dispatch(request);
    } else {
      ToastUtils.showToastThrottled(application, "发送失败");
    }
  }
}
