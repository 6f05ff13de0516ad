// Stand-in for the Android support library class of the same name, written for this project;
// it is not the real library.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing to {@link FragmentActivity}; it exists so the project's activities can extend it.
 */
public class AppCompatActivity extends FragmentActivity {
}
