// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): an activity that
// hosts fragments, here a plain FragmentActivity on the platform theme.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    /**
     * There is no AppCompat delegate here, so nothing checks for a Theme.AppCompat theme, which
     * the library requires.
     */
    public AppCompatActivity() {
    }
}
