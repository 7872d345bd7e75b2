package base;

import android.app.Activity;

/** Base of the medium page activities in com.jalvator.pages.medium. */
public class BaseMediumActivity extends Activity {
}
