// Stand-in for the data-binding runtime's DataBindingComponent (android.databinding), which the
// data-binding compiler generates for each app: only the 1.3.1 runtime is served, and the app's
// generated classes are written for the 3.2 API. The app's binding adapters (utils/BindingAdapter.kt)
// are all static, so the component has no getters.
package android.databinding;

public interface DataBindingComponent {
}
