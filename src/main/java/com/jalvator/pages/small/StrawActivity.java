/*
 * Declares its own activity type and inherits all behaviour from BaseSmallActivity.
 */
package com.jalvator.pages.small;

import base.BaseSmallActivity;

public class StrawActivity extends BaseSmallActivity {
}
