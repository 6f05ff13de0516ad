// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * An activity that hosts support fragments through its own {@link FragmentManager}.
 */
public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragmentManager.dispatchConfigurationChanged(newConfig);
    }
}
