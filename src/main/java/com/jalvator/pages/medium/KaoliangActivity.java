/*
 * Declares its own activity type and inherits all behaviour from BaseMediumActivity.
 */
package com.jalvator.pages.medium;

public class KaoliangActivity extends base.BaseMediumActivity {
}
