/* Stand-in for the IM SDK's chat screen. */
package io.rong.app.activity;

import android.app.Activity;

public class MainActivity extends Activity {
}
