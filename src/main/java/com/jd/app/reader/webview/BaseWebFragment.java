/*
 * Shows a web page inside a fragment. It inflates the shared web layout and hands the view, the
 * host activity and the fragment arguments to a WebViewHelper, which is initialised before the
 * view is returned; subclasses reach it through webHelper.
 */
package com.jd.app.reader.webview;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jd.app.reader.R;
import com.weltetia.app.reader.tools.base.BaseFragment;

public class BaseWebFragment extends BaseFragment {

    protected WebViewHelper webHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jd_web_layout, container, false);
        Bundle arguments = getArguments();
        webHelper = new WebViewHelper(getActivity(), view, arguments);
        webHelper.init();
        return view;
    }
}
