// Stand-in for Android data binding's runtime (androidx.databinding): the base of a layout's binding class: it holds the layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = bindingComponent;
        this.mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
