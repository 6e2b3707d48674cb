/*
 * Maps a layout id to its data binding: only purchased_didnumbers_activity is bound, through
 * PurchasedDidnumbersActivityBinding.bind on the inflated root.
 */
package androidx.databinding;

import android.view.View;

import com.app.fanytelbusiness.R;

import databinding.PurchasedDidnumbersActivityBinding;

/** What the data-binding compiler would generate: the binding of each bound layout. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View root, int layoutId) {
        if (layoutId == R.layout.purchased_didnumbers_activity) {
            return PurchasedDidnumbersActivityBinding.bind(root);
        }
        // Any other layout id yields null.
        return null;
    }
}
