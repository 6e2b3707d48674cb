// Stand-in for the data-binding runtime (not served): makes the binding of a layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /**
     * Unlike the library's, this takes no DataBindingComponent argument.
     */
    public abstract ViewDataBinding getDataBinder(View root, int layoutId);
}
