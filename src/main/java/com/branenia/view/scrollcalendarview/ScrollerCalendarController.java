package com.branenia.view.scrollcalendarview;

/**
 * Told which month was picked in a ScrollerCalendar (month counts from 0 for January).
 */
public interface ScrollerCalendarController {
	void onMonthOfYearSelected(int year, int month);
}
