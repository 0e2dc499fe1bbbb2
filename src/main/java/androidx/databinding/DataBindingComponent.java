package androidx.databinding;

/**
 * What the data binding compiler generates for an app that declares no binding adapters: an empty
 * interface that the runtime names. The compiler cannot run in this Maven build (toolchain.md,
 * "Data binding"), so the app supplies it.
 */
public interface DataBindingComponent {
}
