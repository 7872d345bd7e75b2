package base;

import android.app.Activity;

/** Base of the small page activities in com.jalvator.pages.small. */
public class BaseSmallActivity extends Activity {
}
