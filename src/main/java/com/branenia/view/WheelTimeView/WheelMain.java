/*
 * Builds wheel pickers inside a supplied view for dates, times, a province-city-district location,
 * a class list and opening hours, and reads the chosen values back as strings or maps. Each init
 * method finds its wheels by resource id and gives each wheel an adapter over a numeric range or a
 * name array. It then sets the starting item, and the date and location pickers also add change
 * listeners that rebuild the wheels that depend on the changed one. The date listeners compare the
 * chosen year, month, day and hour with the now* fields stored by the init call: before that point
 * full ranges apply, and at or after it the END_* caps apply. Location rows come from
 * DatabaseManager and stay in the provinces, citys and districts lists, so the getters can map
 * wheel positions back to records. An init method must run before its matching getter, because the
 * getters read the wheel fields it assigns.
 */
package com.branenia.view.WheelTimeView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.branenia.R;
import com.branenia.db.DatabaseManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one set of wheel fields per picker kind; only the wheels assigned by the init methods that
 * were called are non-null.
 */
public class WheelMain {

	// 年月日时分秒控件
	private View view;
	// 全国城市列表数据
	private List<Map<String,Object>> provinces;
	/**
	 * Cities of the chosen province; the province listener replaces this list on each change, and
	 * the getters read it to turn the city wheel position into a record.
	 */
	private List<Map<String,Object>> citys;
	/**
	 * Districts of the chosen city; both location listeners replace this list, and it stays
	 * index-aligned with the district wheel's adapter.
	 */
	private List<Map<String,Object>> districts;
	/**
	 * Assigned only when initClassPicker receives a non-empty list; getClassInfo indexes it with
	 * the class wheel position.
	 */
	private List<Map<String,Object>> classData;
	/**
	 * Rows behind the open-day wheel; each row's days value is the label and its id goes into
	 * getOpenTimeInfo.
	 */
	private List<Map<String,Object>> openTimeData;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hour;
	private WheelView wv_minute;
	private WheelView wv_second;
	private WheelView wv_province;
    private WheelView wv_city;
	private WheelView wv_district;
	private WheelView wv_class;
	private WheelView wv_open_day;
	private WheelView wv_open_hour_start;
	private WheelView wv_open_hour_end;
	public int screenheight;
	private boolean hasSelect;//是否有选择框
	/**
	 * Value bounds for the numeric wheels; an item index is always value minus the START_* bound,
	 * so 1950 is index 0 for years. The END_* fields can be lowered through the setters to cap the
	 * latest selectable value, and CURRENT_YEAR is read only by the three-argument Y-M-D picker.
	 */
	private int START_YEAR =1950, END_YEAR = 2100,CURRENT_YEAR=1950, START_MONTH = 1, END_MONTH = 12, START_DAY = 1,END_DAY=31, START_HOUR = 0,
			END_HOUR = 23, START_MINUTE = 0, END_MINUTE = 59, START_SECOND = 0,END_SECOND=59;
	/**
	 * Month numbers as strings, compared with String.valueOf(index + 1); February is in neither
	 * list, so it falls through to the leap-year test.
	 */
	private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	private String[] months_little = { "4", "6", "9", "11" };
	
	/**
	 * Parallel to citys: cityName[i] labels citys.get(i), so one wheel index selects both the
	 * label and the record.
	 */
	private String[] cityName;
	private String[] districtName;
	
	/**
	 * Index-aligned with endHour one step behind: startHour[i] is hour i, while endHour[i] is one
	 * hour later, and the last entry is 23:59. getOpenTimeInfo relies on this shift.
	 */
	private  String[] startHour = { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",  
		    "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",  
		    "20:00", "21:00", "22:00", "23:00" };  
	private String[] endHour = { "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00",  
		    "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",  
		    "21:00", "22:00", "23:00","23:59" };  
	private String[] className;
	private String[] openTimeName;
	private String[] provincesName;
	/**
	 * Reference moment stored by each init call and read by the listeners; in the Y-M-D-H-M picker
	 * nowMonth is compared with the month wheel index, so it is zero-based there.
	 */
	private int nowYear,nowMonth,nowDay,nowHour,nowMinute,nowSecond;

	/**
	 * Starts with hasSelect false; no wheel is set up until an init method runs.
	 */
	public WheelMain(View view) {
		super();
		this.view = view;
		hasSelect = false;
		setView(view);
	}
	
	public WheelMain(View view, boolean hasSelect) {
		super();
		this.view = view;
		this.hasSelect = hasSelect;
		setView(view);
	}
	
	public View getView() {
		return view;
	}

	/**
	 * Replaces only the view reference; wheels already found through the old view stay in their
	 * fields until the next init call looks them up again.
	 */
	public void setView(View view) {
		this.view = view;
	}

	

	/**
	 * The END_* setters must be called before the matching init method for the first adapters to
	 * use them; the listeners also read these fields each time a wheel changes.
	 */
	public void setEND_MINUTE(int c) {
		END_MINUTE = c;
	}
	public void setEND_HOUR(int c) {
		END_HOUR = c;
	}
	public void setEND_YEAR(int c) {
		END_YEAR = c;
	}
	public void setCURRENT_YEAR(int c) {
		CURRENT_YEAR = c;
	}
	/**
	 * Takes a zero-based month, as Calendar.MONTH gives, and stores it one-based: c = 2 gives
	 * END_MONTH 3, so the capped month wheel runs 1 to 3.
	 */
	public void setEndMonth(int c) {
		END_MONTH = c + 1;
	}
	public void setEndDay(int c) {
		END_DAY = c;
	}
	public void setEND_SECOND(int c) {
		END_SECOND = c;
	}
	
	/**
	 * @Description: 弹出日期时间选择器
	 */
	public void initDateTimeYMDHMPicker(int nYear, int nMonth, int nDay,int nHour, int nMinute) {
		// Stores the reference moment used by all four listeners below; nMonth is a zero-based
		// month index, as setCurrentItem(nMonth) shows, while nDay, nHour and nMinute are actual
		// values.
		this.nowYear = nYear;
		this.nowMonth = nMonth;
		this.nowDay = nDay;
		this.nowHour = nHour;
		this.nowMinute = nMinute;
		// 添加大小月月份并将其转换为list,方便之后的判断
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		// The year wheel covers START_YEAR to END_YEAR, so with the defaults it holds 151 items
		// from 1950 to 2100.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
		wv_year.setCyclic(false);
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(nYear - START_YEAR);// 初始化时显示的数据


		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(START_MONTH, END_MONTH);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(false);
		wv_month.setLabel("月");
		// Here nMonth is used directly as the index, so a caller passes 0 for January.
		wv_month.setCurrentItem(nMonth);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		// The day wheel starts as 1 to END_DAY whatever the month is; month lengths are applied
		// only once the year or month wheel changes.
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(START_DAY, END_DAY);
		wv_day.setAdapter(numericWheelAdapter3);
		wv_day.setCyclic(false);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(nDay - START_DAY);

		// 小时
		wv_hour = (WheelView) view.findViewById(R.id.hour);
		// The hour and minute wheels start capped by END_HOUR and END_MINUTE; the listeners widen
		// them to 0-23 and 0-59 when the chosen date is earlier than the now* values.
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(START_HOUR, END_HOUR);
		wv_hour.setAdapter(numericWheelAdapter4);
		wv_hour.setCyclic(false);
		wv_hour.setLabel("时");
		wv_hour.setCurrentItem(nHour - START_HOUR);

		// 分钟
		wv_minute = (WheelView) view.findViewById(R.id.minutes);
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(START_MINUTE, END_MINUTE);
		wv_minute.setAdapter(numericWheelAdapter5);
		wv_minute.setCyclic(false);
		wv_minute.setLabel("分");
		wv_minute.setCurrentItem(nMinute - START_MINUTE);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			// Before nowYear every later wheel gets its full range; from nowYear on, month, day,
			// hour and minute are capped by END_* and scrolled toward the cap.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				if(year_num < WheelMain.this.nowYear){
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, 12));
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
					} else {
						// 闰年
						if (((year_num) % 4 == 0 && (year_num) % 100 != 0) || (year_num) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
					}
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, 23));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
				}else{
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
					// 添加日
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, END_DAY));
					// 添加小时
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, END_MINUTE));
					wv_month.scroll(END_MONTH,200); //月滚动到最后
					wv_day.scroll(END_DAY,200);
					wv_hour.scroll(END_HOUR,200);
					wv_minute.scroll(END_MINUTE,200);
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the year from the year wheel at event time, so it follows the latest year
				// choice.
				int year_num = wv_year.getCurrentItem() + START_YEAR;
				
				if(year_num < WheelMain.this.nowYear){
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(newValue + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					} else if (list_little.contains(String.valueOf(newValue + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
					} else {
						// 闰年
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
					}
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, 23));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
				}else{
					// In nowYear or later, a month index below nowMonth gets the real month length
					// and full hours and minutes, while nowMonth or later gets the END_* caps. For
					// example, nowMonth 4 and newValue 2 (March) give 31 days.
					if(newValue < WheelMain.this.nowMonth){
						// 判断大小月及是否闰年,用来确定"日"的数据
						if (list_big.contains(String.valueOf(newValue + 1))) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
						} else if (list_little.contains(String.valueOf(newValue + 1))) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
						} else {
							// 闰年
							if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
									|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
								wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
							else
								wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
						}
						wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, 23));
						// 添加分钟
						wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
					}else{
						// 添加日
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, END_DAY));
						// 添加小时
						wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
						// 添加分钟
						wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, END_MINUTE));
						wv_day.scroll(END_DAY,200);
						wv_hour.scroll(END_HOUR,200);
						wv_minute.scroll(END_MINUTE,200);
					}
				}
			}
		};

		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Tests run in this order: month index below nowMonth, then day below nowDay, then
				// year below nowYear. Any match gives 0-23 hours and 0-59 minutes; otherwise
				// END_HOUR and END_MINUTE cap them. The month test ignores the year.
				int month_num = wv_month.getCurrentItem();
				int day_num = newValue+START_DAY;
				if(month_num < WheelMain.this.nowMonth){
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, 23));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
				}else if(day_num < WheelMain.this.nowDay){
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, 23));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
				}else if(wv_year.getCurrentItem() + START_YEAR < WheelMain.this.nowYear){
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, 23));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
				}else{
					// 添加小时
					wv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
					// 添加分钟
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, END_MINUTE));
					wv_hour.scroll(END_HOUR,200);
					wv_minute.scroll(END_MINUTE,200);
				}
			}
		};
		
		// 添加"小时"监听
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = wv_month.getCurrentItem();
				// Day is taken as a value (index + START_DAY) while month stays an index, matching
				// how nowDay and nowMonth were stored.
				int day_num = wv_day.getCurrentItem()+START_DAY;
				int hour_num = newValue+START_HOUR;
				// Minutes are capped only when day and month are both at or past the now* values,
				// the hour is not earlier, and the year is not earlier. Every other case gives 0
				// to 59.
				if((day_num >= WheelMain.this.nowDay) && (month_num>=WheelMain.this.nowMonth) ){
					if( hour_num< WheelMain.this.nowHour){
						// 添加分钟
						wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
					}else if(wv_year.getCurrentItem() + START_YEAR < WheelMain.this.nowYear){
						wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
					}else{
						// 添加分钟
						wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, END_MINUTE));
						wv_minute.scroll(END_MINUTE,200);
					}
				}else{
					wv_minute.setAdapter(new NumericWheelAdapter(START_MINUTE, 59));
				}
			}
		};
		
		// Listeners are attached after every initial item is set, so the setCurrentItem calls
		// above run before any of these listeners is registered.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		wv_hour.addChangingListener(wheelListener_hour);

	}
	
	/**
	 * @Description: 弹出时间选择器
	 */
	public void initTimeMHSPicker(int nHour, int nMinute, int nSecond) {
		// These now* values are not read by any listener here; the three wheels are independent
		// and are set cyclic.
		this.nowHour = nHour;
		this.nowMinute = nMinute;
		this.nowSecond = nSecond;
		// 添加小时
		wv_hour = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(START_HOUR, END_HOUR);
		wv_hour.setAdapter(numericWheelAdapter4);
		wv_hour.setCyclic(true);
		wv_hour.setLabel("时");
		// Hour 9 selects index 9, which shows 9 because the wheel starts at 0.
		wv_hour.setCurrentItem(nHour - START_HOUR);

		// 添加分钟
		wv_minute = (WheelView) view.findViewById(R.id.minutes);
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(START_MINUTE, END_MINUTE);
		wv_minute.setAdapter(numericWheelAdapter5);
		wv_minute.setCyclic(true);
		wv_minute.setLabel("分");
		wv_minute.setCurrentItem(nMinute - START_MINUTE);
		
		// 添加秒
		wv_second = (WheelView) view.findViewById(R.id.second);
		NumericWheelAdapter numericWheelAdapter6 = new NumericWheelAdapter(START_SECOND, END_SECOND);
		wv_second.setAdapter(numericWheelAdapter6);
		wv_second.setCyclic(true);
		wv_second.setLabel("秒");// 添加文字
		wv_second.setCurrentItem(nSecond - START_SECOND);
	}
	
	/**
	 * 设置显示的数字
	 * @param context
	 * @Description: 弹出日历选择器
	 */
	public void initDateTimeYMDPicker(final Context context, int year, int month, final int day) {
		// year and month are replaced right away by the device's current year and zero-based month
		// from Calendar, so the listeners compare with today. The day argument is kept and is also
		// used by the listeners to restore the day wheel.
		this.nowYear = year;
		this.nowMonth = month;
		this.nowDay = day;
		Calendar calendar = Calendar.getInstance();
        this.nowYear = calendar.get(Calendar.YEAR);
        this.nowMonth = calendar.get(Calendar.MONTH);//从0开始，需要+1
        // One drawable instance is passed as the center drawable of all three wheels.
        Drawable drawble = context.getResources().getDrawable(R.drawable.wheelview_item_bg);
		// 添加大小月月份并将其转换为list,方便之后的判断
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
		wv_year.setCyclic(false);
		// The month argument is used directly as the index, so it is zero-based here as well.
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		wv_year.setVisibleItems(3);
		wv_year.setVALUE_TEXT_COLOR(context.getResources().getColor(R.color.ff6600));
		wv_year.setCenterDrawable(drawble);

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(START_MONTH, END_MONTH);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(false);
		wv_month.setCurrentItem(month);
		wv_month.setVisibleItems(3);
		wv_month.setVALUE_TEXT_COLOR(context.getResources().getColor(R.color.ff6600));
		wv_month.setCenterDrawable(drawble);
		
		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(START_DAY, END_DAY);
		wv_day.setAdapter(numericWheelAdapter3);
		wv_day.setCyclic(false);
		wv_day.setCurrentItem(day - START_DAY);
		wv_day.setVisibleItems(3);
		wv_day.setVALUE_TEXT_COLOR(context.getResources().getColor(R.color.ff6600));
		wv_day.setCenterDrawable(drawble);
		
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// Before the current calendar year, month runs 1-12 and the day length follows the
				// month and the leap-year rule. Otherwise END_MONTH and END_DAY cap both wheels,
				// which are then put back on the current month index and the passed day.
				if(year_num < WheelMain.this.nowYear){
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, 12));
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
					} else {
						// 闰年
						if (((year_num) % 4 == 0 && (year_num) % 100 != 0) || (year_num) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
					}
				}else{
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, END_DAY));
					wv_month.scroll(END_MONTH,200); //月滚动到最后
					wv_day.scroll(END_DAY,200);
					// These setCurrentItem calls come after scroll, so the final positions are
					// nowMonth and day - 1; for example, day 15 selects index 14.
					wv_month.setCurrentItem(nowMonth);
					wv_day.setCurrentItem(day-1);
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = wv_year.getCurrentItem() + START_YEAR;
				//设置跨度，同一年中的设置跨度
				if(year_num<WheelMain.this.nowYear){					
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(newValue + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					} else if (list_little.contains(String.valueOf(newValue + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
					} else {
						// 闰年
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
								|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
					}
				}else{
					if(newValue<WheelMain.this.nowMonth){
						// 判断大小月及是否闰年,用来确定"日"的数据
						if (list_big.contains(String.valueOf(newValue + 1))) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
						} else if (list_little.contains(String.valueOf(newValue + 1))) {
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
						} else {
							// 闰年
							if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
									|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
								wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
							else
								wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
						}
					}else{
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, END_DAY));
						wv_day.scroll(END_DAY,200);
						wv_day.setCurrentItem(day-1);
					}
				}
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
	}
	
	// 设置显示的数字
	public void initDateTimeYMDPicker(final int nYear, final int nMonth, final int nDay) {
		// Unlike the other date pickers, nMonth here is one-based: setCurrentItem(nMonth -
		// START_MONTH) gives index 2 for March. All three wheels are cyclic.
		this.nowYear = nYear;
		this.nowMonth = nMonth;
		this.nowDay = nDay;
		// 添加大小月月份并将其转换为list,方便之后的判断
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(nYear - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(START_MONTH, END_MONTH);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(nMonth - START_MONTH);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(START_DAY, END_DAY);
		wv_day.setAdapter(numericWheelAdapter3);
		wv_day.setLabel("日");
		// nDay - 1 equals nDay - START_DAY as long as START_DAY stays 1.
		wv_day.setCurrentItem(nDay - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// Years after CURRENT_YEAR are refused by moving the wheel back: with START_YEAR
				// 1950 and CURRENT_YEAR 2020, picking 2030 sets index 70.
				if(year_num>CURRENT_YEAR){
					wv_year.setCurrentItem(CURRENT_YEAR - START_YEAR);
				}else{
					// The month wheel is reset to 1-12 each time a year up to CURRENT_YEAR is
					// chosen; only February's length depends on the year, through the leap-year
					// test.
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, 12));
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
					} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
					} else {
						// 闰年
						if (((year_num) % 4 == 0 && (year_num) % 100 != 0) || (year_num) % 400 == 0)
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
					}
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = wv_year.getCurrentItem() + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(newValue + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 31));
				} else if (list_little.contains(String.valueOf(newValue + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 30));
				} else {
					// 闰年
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
						LogUtils.d("wheelmain", "====="+wv_day.getCurrentItem());
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 29));
						// After the day wheel shrinks to February's length, a selection past the
						// new end moves to day 1: index 30 (day 31) with 29 days gives 31 > 29 and
						// resets to index 0.
						if(wv_day.getCurrentItem()+1>29){
							wv_day.setCurrentItem(0);
						}
					}else{
						LogUtils.d("wheelmain", "====="+wv_day.getCurrentItem());
						wv_day.setAdapter(new NumericWheelAdapter(START_DAY, 28));
						if(wv_day.getCurrentItem()+1>28){
							wv_day.setCurrentItem(0);
						}
					}
				}
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

	}
	
	// 设置显示的数字
	public void initDateTimeYMPicker(int nYear, int nMonth) {

		// nMonth is one-based here (index nMonth - START_MONTH). Only the year wheel gets a
		// listener, so month changes rebuild nothing.
		this.nowYear = nYear;
		this.nowMonth = nMonth;

		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(START_YEAR, END_YEAR);
		wv_year.setAdapter(numericWheelAdapter1);// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(nYear - START_YEAR);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(START_MONTH, END_MONTH);
		wv_month.setAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(nMonth - START_MONTH);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// Years before nowYear open all twelve months; nowYear or later caps the wheel at
				// END_MONTH and moves it to index nowMonth.
				if(year_num< WheelMain.this.nowYear){
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, 12));
				}else{
					wv_month.setAdapter(new NumericWheelAdapter(START_MONTH, END_MONTH));
					wv_month.scroll(END_MONTH,200); //月滚动到最后
					wv_month.setCurrentItem(nowMonth);
				}
			}
		};
		
		wv_year.addChangingListener(wheelListener_year);

	}
	
	/**
	 * 初始化3级城市列表
	 * @param context
	 * @param provinceCode 所选省代码
	 * @param cityCode 所选市代码
	 */
	public void initLocationPicker(final Context context,final String provinceCode,final String cityCode) {
		// 查询省
		provinces = DatabaseManager.getInstance(context).queryProvince();
		//查询区
		districts = DatabaseManager.getInstance(context).queryDistricts(cityCode);
		//查询市
		citys = DatabaseManager.getInstance(context).queryCitys(provinceCode);
		//获取名称数组
		provincesName = new String[provinces.size()];
		// Builds provincesName index-aligned with provinces, so wheel index i names
		// provinces.get(i). The city list holds the cities of provinceCode and the district list
		// those of cityCode, both queried just above.
		for(int i = 0; i < provinces.size(); i++){
			Map<String, Object> data = provinces.get(i);
			provincesName[i] = (String)data.get("provinceName");
		}
		//城市名称列表
		cityName = new String[citys.size()];
		for(int i = 0; i < citys.size(); i++){
			Map<String, Object> data = citys.get(i);
			cityName[i] = (String)data.get("cityName");
		}
		//区域名称列表
		districtName = new String[districts.size()];
		for(int i = 0; i < districts.size(); i++){
			Map<String, Object> data = districts.get(i);
			districtName[i] = (String)data.get("districtName");
		}
		// 省
		wv_province = (WheelView) view.findViewById(R.id.province);
		// The adapter spans 1 to the list size over the names array; the wheel index, not the
		// number, is what maps back to provinces.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1, provinces.size(), provincesName);
		wv_province.setAdapter(numericWheelAdapter1);// 设置的显示数据
		wv_province.setCyclic(false);
		// indexOfCode returns 0 when no row matches, so an unknown provinceCode shows the first
		// province.
		wv_province.setCurrentItem(indexOfCode(provinces, "provinceCode", provinceCode));

		// 市
		wv_city = (WheelView) view.findViewById(R.id.city);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, citys.size(), cityName);
		wv_city.setAdapter(numericWheelAdapter2);
		wv_city.setCyclic(false);
		wv_city.setCurrentItem(indexOfCode(citys, "cityCode", cityCode));
		
		// 区
		wv_district = (WheelView) view.findViewById(R.id.district);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, districts.size(), districtName);
		wv_district.setAdapter(numericWheelAdapter3);
		wv_district.setCyclic(false);
		// The district wheel always starts at its first entry, since no district code is passed
		// in.
		wv_district.setCurrentItem(0);
		
		// 添加"省"监听
		OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {
			// On a province change this queries the new province's cities and rebuilds cityName.
			// It then loads the first city's districts so the district wheel matches the rebuilt
			// city list.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当更换省的时候，对应修改市的数据
				if(!Utils.isNullOrEmpty(citys)){
					citys.clear();
				}
				citys = DatabaseManager.getInstance(context).queryCitys((String)provinces.get(newValue).get("provinceCode"));
				// cityName starts empty, so a null or empty query result gives a size-0 adapter
				// instead of the previous province's names.
				cityName = new String[0];
				if(!Utils.isNullOrEmpty(citys)){
					cityName = new String[citys.size()];
					for(int i = 0; i < citys.size(); i++){
						Map<String, Object> data = citys.get(i);
						cityName[i] = (String)data.get("cityName");
					}
				}
				wv_city.setAdapter(new NumericWheelAdapter(1, cityName.length, cityName));
				//更换市的时候，同时更换区的数据
				if(!Utils.isNullOrEmpty(districts)){
					districts.clear();
				}
				districtName = new String[0];
				if(!Utils.isNullOrEmpty(citys)){
					// citys.get(0) is reached only when the new city list is non-empty, as the
					// check above guarantees.
					districts = DatabaseManager.getInstance(context).queryDistricts((String)citys.get(0).get("cityCode"));
					districtName = new String[0];
					if(!Utils.isNullOrEmpty(districts)){
						districtName = new String[districts.size()];
						for(int i = 0; i < districts.size(); i++){
							Map<String, Object> data = districts.get(i);
							districtName[i] = (String)data.get("districtName");
						}
					}
				}
				wv_district.setAdapter(new NumericWheelAdapter(1, districtName.length, districtName));
			}
		};
		
		OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//当更换市的时候，对应修改区数据
				if(!Utils.isNullOrEmpty(districts)){
					districts.clear();
				}
				// newValue indexes citys, which the province listener keeps in step with the city
				// wheel's adapter.
				districts = DatabaseManager.getInstance(context).queryDistricts((String)citys.get(newValue).get("cityCode"));
				districtName = new String[0];
				if(!Utils.isNullOrEmpty(districts)){
					districtName = new String[districts.size()];
					for(int i = 0; i < districts.size(); i++){
						Map<String, Object> data = districts.get(i);
						districtName[i] = (String)data.get("districtName");
					}
				}
				wv_district.setAdapter(new NumericWheelAdapter(1, districtName.length, districtName));
			}
		};
		
		wv_province.addChangingListener(wheelListener_province);
		wv_city.addChangingListener(wheelListener_city);
	}
	
	/**
	 * 班级选择器
	 * @param classData
	 */
	public void initClassPicker(List<Map<String,Object>> classData) {
		// A null or empty list returns before any wheel is looked up, leaving wv_class and
		// classData as they were.
		if(Utils.isNullOrEmpty(classData)){
			return;
		}
		this.classData = classData;
		className = new String[classData.size()];
		for(int i = 0; i < classData.size(); i++){
			Map<String, Object> data = classData.get(i);
			className[i] = (String)data.get("className");
		}
		wv_class = (WheelView) view.findViewById(R.id.wv_class);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1, className.length, className);
		wv_class.setAdapter(numericWheelAdapter1);// 设置的显示数据
		wv_class.setCyclic(false);
		wv_class.setCurrentItem(0);
	}

	/**
	 * 开放时间选择器
	 * @param openTimeData
	 */
	public void initCameraOpenTimePicker(List<Map<String,Object>> openTimeData) {
		if(Utils.isNullOrEmpty(openTimeData)){
			return;
		}
		this.openTimeData = openTimeData;
		openTimeName = new String[openTimeData.size()];
		for(int i = 0; i < openTimeData.size(); i++){
			Map<String, Object> data = openTimeData.get(i);
			// The days value becomes the label; getOpenTimeInfo later reads id and days from the
			// same row by wheel index.
			openTimeName[i] = (String)data.get("days");
		}
		wv_open_day = (WheelView) view.findViewById(R.id.wv_open_day);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1, openTimeName.length, openTimeName);
		wv_open_day.setAdapter(numericWheelAdapter1);// 设置的显示数据
		wv_open_day.setCyclic(false);
		wv_open_day.setCurrentItem(0);
		
		wv_open_hour_start = (WheelView) view.findViewById(R.id.wv_open_hour_start);
		// Both hour wheels hold 24 entries and start at index 0, which pairs 00:00 with 01:00.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, startHour.length, startHour);
		wv_open_hour_start.setAdapter(numericWheelAdapter2);// 设置的显示数据
		wv_open_hour_start.setCyclic(false);
		wv_open_hour_start.setCurrentItem(0);
		
		wv_open_hour_end = (WheelView) view.findViewById(R.id.wv_open_hour_end);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(1, endHour.length, endHour);
		wv_open_hour_end.setAdapter(numericWheelAdapter3);// 设置的显示数据
		wv_open_hour_end.setCyclic(false);
		wv_open_hour_end.setCurrentItem(0);
	}
	
	/**
	 * 设置年月
	 * @param year
	 * @param month
	 */
	public void setYM(int year,int month){
		// Takes a one-based month: year 2024 and month 3 give indices 74 and 2 with START_YEAR
		// 1950. When year is before nowYear the month wheel is first given 1-12, which needs
		// wv_month set by an earlier init call.
		int year_num = year - START_YEAR;
		int month_num = month - 1;
		if(year<this.nowYear){					
			wv_month.setAdapter(new NumericWheelAdapter(START_MONTH,12));
		}
		if(wv_year != null){					
			wv_year.setCurrentItem(year_num, false);
		}
		if(wv_month != null){					
			wv_month.setCurrentItem(month_num, false);
		}
	}

	/**
	 * Returns the first index whose key value, as String.valueOf gives it, equals code, and 0 when
	 * nothing matches or code is null; both location wheels use this to pick their start item.
	 */
	private int indexOfCode(List<Map<String,Object>> list, String key, String code){
		for(int i = 0; i < list.size(); i++){
			if(String.valueOf(list.get(i).get(key)).equals(code)){
				return i;
			}
		}
		return 0;
	}
	
	public Map<String,Object> getLocation(){
		Map<String,Object> districtInfo = new HashMap<String,Object>();
		Map<String,Object> cityInfo = new HashMap<String,Object>();
		Map<String,Object> provinceInfo = new HashMap<String,Object>();
		// Each lookup first checks the list size against the wheel index, so a wheel index outside
		// the list leaves that level as an empty map.
		if(!Utils.isNullOrEmpty(districts) && districts.size() > wv_district.getCurrentItem()){
			districtInfo = districts.get(wv_district.getCurrentItem());
		}
		if(!Utils.isNullOrEmpty(citys) && citys.size() > wv_city.getCurrentItem()){
			cityInfo = citys.get(wv_city.getCurrentItem());
		}
		if(!Utils.isNullOrEmpty(provinces) && provinces.size() > wv_province.getCurrentItem()){
			provinceInfo = provinces.get(wv_province.getCurrentItem());
		}
		//用于手机端显示的城市
		StringBuffer resdentName = new StringBuffer();
		if(!Utils.isNullOrEmpty(provinceInfo)){
			resdentName.append(provinceInfo.get("provinceName"));
		}
		if(!Utils.isNullOrEmpty(cityInfo)){
			resdentName.append(cityInfo.get("cityName"));
		}
		if(!Utils.isNullOrEmpty(districtInfo)){
			resdentName.append(districtInfo.get("districtName"));
		}
		Map<String,Object> data = new HashMap<String,Object>();
		// resident is the district code only; with no district selected it is null, because
		// districtInfo is then an empty map.
		data.put("resident", districtInfo.get("districtCode"));
		data.put("residentName",resdentName.toString());
		return data;
	}
	
	/**
	 * Gives residentName as the concatenated names and resident as the codes joined by dashes, in
	 * province, city, district order.
	 */
	public Map<String,Object> getAddressInfo(){
		Map<String,Object> provinceInfo = new HashMap<String,Object>();
		Map<String,Object> cityInfo = new HashMap<String,Object>();
		Map<String,Object> districtInfo = new HashMap<String,Object>();
		if(!Utils.isNullOrEmpty(provinces) && provinces.size() > wv_province.getCurrentItem()){
			provinceInfo = provinces.get(wv_province.getCurrentItem());
		}
		if(!Utils.isNullOrEmpty(citys) && citys.size() > wv_city.getCurrentItem()){
			cityInfo = citys.get(wv_city.getCurrentItem());
		}
		if(!Utils.isNullOrEmpty(districts) && districts.size() > wv_district.getCurrentItem()){
			districtInfo = districts.get(wv_district.getCurrentItem());
		}
		StringBuffer addressBuffer = new StringBuffer();
		StringBuffer addressCode = new StringBuffer();
		if(!Utils.isNullOrEmpty(provinceInfo)){
			addressBuffer.append(provinceInfo.get("provinceName"));
			// Province and city codes carry a trailing dash: codes P1, C2 and D3 give "P1-C2-D3",
			// and without a district the result ends in a dash.
			addressCode.append(provinceInfo.get("provinceCode") + "-");
		}
		if(!Utils.isNullOrEmpty(cityInfo)){
			addressBuffer.append(cityInfo.get("cityName"));
			addressCode.append(cityInfo.get("cityCode") + "-");
		}
		if(!Utils.isNullOrEmpty(districtInfo)){
			addressBuffer.append(districtInfo.get("districtName"));
			addressCode.append(districtInfo.get("districtCode"));
		}
		Map<String,Object> info = new HashMap<String,Object>();
		info.put("residentName", addressBuffer.toString());
		info.put("resident", addressCode.toString());
		return info;
	}
	
	/**
	 * Returns the selected row itself from classData, or an empty map when the list is empty or
	 * the index is out of range.
	 */
	public Map<String,Object> getClassInfo(){
		Map<String,Object> classInfo = new HashMap<String,Object>();
		if(!Utils.isNullOrEmpty(classData) && classData.size() > wv_class.getCurrentItem()){
			classInfo = classData.get(wv_class.getCurrentItem());
		}
		return classInfo;
	}
	
	public Map<String,Object> getOpenTimeInfo(){
		// Returns null when the end index is before the start index. Equal indices are accepted
		// because of the one-hour shift between the arrays: start index 5 and end index 5 give
		// 05:00 to 06:00, while end index 3 with start index 5 gives null.
		if(wv_open_hour_end.getCurrentItem() < wv_open_hour_start.getCurrentItem()){
			return null;
		}
		Map<String,Object> opentimeInfo = new HashMap<String,Object>();
		if(!Utils.isNullOrEmpty(openTimeData) && openTimeData.size() > wv_open_day.getCurrentItem()){
			Map<String,Object> dayInfo = openTimeData.get(wv_open_day.getCurrentItem());
			opentimeInfo.put("days",dayInfo.get("id"));
			opentimeInfo.put("dayDesc",dayInfo.get("days"));
		}
		// Times are the strings from the arrays, not numbers; day fields are added only when a
		// matching day row exists.
		opentimeInfo.put("startTime",startHour[wv_open_hour_start.getCurrentItem()]);
		opentimeInfo.put("endTime",endHour[wv_open_hour_end.getCurrentItem()]);
		return opentimeInfo;
	}
	
	/**
	 * 获取strDate
	 * @return
	 */
	public String getTimeYMDHM() {
		// Month and day are index + 1, hour and minute index + 0, as START_X give. Indices 74, 2,
		// 4, 9, 30 give "2024-03-05 09:30". If a START_X changes, these offsets must change with it.
		int nMonth = wv_month.getCurrentItem() + 1;
		int nDay = wv_day.getCurrentItem() + 1;
		int nHour = wv_hour.getCurrentItem() + START_HOUR;
		int nMinute = wv_minute.getCurrentItem() + START_MINUTE;
		String month;
		if (nMonth < 10)
			month = "0" + nMonth;
		else
			month = String.valueOf(nMonth);
		String dayStr;
		if (nDay < 10)
			dayStr = "0" + nDay;
		else
			dayStr = String.valueOf(nDay);

		String hourStr;
		if (nHour < 10)
			hourStr = "0" + nHour;
		else
			hourStr = String.valueOf(nHour);
		
		String minuteStr;
		if (nMinute < 10)
			minuteStr = "0" + nMinute;
		else
			minuteStr = String.valueOf(nMinute);
		StringBuffer sb = new StringBuffer();
		if(!hasSelect){
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(month).append("-").append(dayStr+" ").append(hourStr).append(":").append(minuteStr);
		}else{
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(month).append("-").append(dayStr+" ").append(hourStr).append(":").append(minuteStr);
		}
		return sb.toString();
	}
	
	/**
	 * 获取strDate
	 * @return
	 */
	public String getTimeHMS() {
		// "HH:mm:ss" from index + START_X on each wheel: indices 9, 30, 1 give "09:30:01".
		int nHour = wv_hour.getCurrentItem() + START_HOUR;
		int nMinute = wv_minute.getCurrentItem() + START_MINUTE;
		int nSecond = wv_second.getCurrentItem() + START_SECOND;

		String hourStr;
		if (nHour < 10)
			hourStr = "0" + nHour;
		else
			hourStr = String.valueOf(nHour);
		
		String minuteStr;
		if (nMinute < 10)
			minuteStr = "0" + nMinute;
		else
			minuteStr = String.valueOf(nMinute);
		
		String secondStr;
		if (nSecond < 10)
			secondStr = "0" + nSecond;
		else
			secondStr = String.valueOf(nSecond);
		StringBuffer sb = new StringBuffer();
		if(!hasSelect){
			sb.append(hourStr).append(":").append(minuteStr).append(":").append(secondStr);
		}else{
			sb.append(hourStr).append(":").append(minuteStr).append(":").append(secondStr);
		}
		return sb.toString();
	}
	
	/**
	 * Gives "yyyy-MM-dd", with month and day zero-padded below 10: indices 74, 0 and 8 give
	 * "2024-01-09".
	 */
	public String getTimeYMD() {
		int nMonth = wv_month.getCurrentItem() + 1;
		int nDay = wv_day.getCurrentItem() + 1;
		
		String month;
		if (nMonth < 10)
			month = "0" + nMonth;
		else
			month = String.valueOf(nMonth);
		String dayStr;
		if (nDay < 10)
			dayStr = "0" + nDay;
		else
			dayStr = String.valueOf(nDay);
		
		StringBuffer sb = new StringBuffer();
		if(!hasSelect){
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(month).append("-").append(dayStr);
		}else{
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(month).append("-").append(dayStr);
		}
		return sb.toString();
	}
	
	/**"yyyy-MM" 格式*/
	public String getTimeYM() {
		// Month is the index plus one, padded to two digits: indices 74 and 11 give "2024-12".
		int nMonth = wv_month.getCurrentItem() + 1;
		
		String monthStr;
		if (nMonth < 10)
			monthStr = "0" + nMonth;
		else
			monthStr = String.valueOf(nMonth);
		StringBuffer sb = new StringBuffer();
		if(!hasSelect){
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(monthStr);
		}else{
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(monthStr);
		}
		return sb.toString();
	}
	
	/**"yyyy" 格式*/
	public String getTimeYear() {
		// The year needs no padding because the wheel starts at START_YEAR, 1950 by default.
		return String.valueOf((wv_year.getCurrentItem() + START_YEAR));
	}
	
	/**"MM" 格式*/
	public String getTimeMonth() {
		// Index 0 gives "01" and index 11 gives "12"; this assumes the month wheel starts at 1.
		int nMonth = wv_month.getCurrentItem() + 1;
		
		String monthStr;
		if (nMonth < 10)
			monthStr = "0" + nMonth;
		else
			monthStr = String.valueOf(nMonth);
		return monthStr;
	}

}
