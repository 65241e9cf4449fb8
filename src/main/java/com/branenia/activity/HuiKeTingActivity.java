package com.branenia.activity;

/**
 * 慧课厅: shows the page whose address the caller passes as "value" (banner, video and lesson
 * links), the way WebActivity shows any page.
 */
public class HuiKeTingActivity extends WebActivity {
}
