// Stand-in for the data-binding runtime (not served): sets an activity's layout and binds it
// through the app's DataBinderMapperImpl, as the generated code does.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper mapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Binds child 0 only; the library also handles multi-root layouts.
        return (T) mapper.getDataBinder(content.getChildAt(0), layoutId);
    }
}
