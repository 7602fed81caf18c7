// Stand-in for Android data binding's runtime (androidx.databinding): the component handed to bindings; the app's bindings use no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
