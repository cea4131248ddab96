package info.collide.mm.syfi.meta;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Implements a date in the SyFi MetaData file(s) with the format "day.month.year - hour:min:sec".
 * 
 */
public class MetaDate extends Date
{
	/**
	 * Identifier string for this class; nothing in this class reads it.
	 */
	public static final String	CSTR	= "MetaDate";

	private String						dateSeparator;

	private String						timeSeparator;

	private String						separator;

	/**
	 * Constructor with default values for date separator ".", time separator ":" and "date - time"
	 * separator " - ".
	 */
	public MetaDate()
	{
		// Starts from the current time; the separators below are the defaults that setDate relies
		// on to find each field.
		super();
		dateSeparator = ".";
		timeSeparator = ":";
		separator = " - ";
	}

	/**
	 * @param date the time and date in milliseconds
	 */
	public MetaDate(long date)
	{
		super(date);
		dateSeparator = ".";
		timeSeparator = ":";
		separator = " - ";
	}

	/**
	 * @param convention fixed set of strings and formats for MetaDate to be recognized by the
	 *            MetaDate-class
	 */
	public MetaDate(String convention)
	{
		// Uses the same default separators as the no-argument constructor, so a string written by
		// format() with the defaults parses back here.
		this(convention, ".", ":", " - ");
	}

	/**
	 * @param convention the standard-format for a date in SyFi's info-files
	 * @param dateSep the separator for the year, month and day
	 * @param timeSep the separator for the hour, minute and second
	 * @param sep the separator between date and time
	 */
	public MetaDate(String convention, String dateSep, String timeSep, String sep)
	{
		// The separators must be assigned before setDate, because setDate uses their lengths to
		// skip between fields.
		super();
		dateSeparator = dateSep;
		timeSeparator = timeSep;
		separator = sep;
		setDate(convention);
	}


	/**
	 * Returns how the MetaDate will look when printed to command-line or in a Java GUI.
	 * 
	 * @return a String version of the current MetaDate
	 */
	@Override
	public String toString()
	{
		return format();
	}

	/**
	 * Returns a formatted date like "day month year - hour:min:sec".
	 * 
	 * @return a formatted date like "day month year - hour:min:sec"
	 */
	public String format()
	{
		Calendar calendar;

		calendar = new GregorianCalendar();
		calendar.setTime(this);
		
		// The result has fixed-width fields, and setDate depends on those widths: two-digit day,
		// month, hour, minute and second, and a four-digit year.
		String convention = new String("");
		
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10)
			convention += ("0" + calendar.get(Calendar.DAY_OF_MONTH));
		else
			convention += calendar.get(Calendar.DAY_OF_MONTH);
		convention += dateSeparator;
		
		// Calendar.MONTH is zero-based, so the first month is written as 00; setDate stores the
		// parsed number back unchanged, so the two methods agree with each other.
		if (calendar.get(Calendar.MONTH) < 10)
			convention += ("0" + calendar.get(Calendar.MONTH));
		else
			convention += calendar.get(Calendar.MONTH);
		convention += dateSeparator;
		
		// The year is not padded. Only four-digit years keep the layout that setDate expects.
		convention += calendar.get(Calendar.YEAR);
		convention += separator;
		
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
			convention += ("0" + calendar.get(Calendar.HOUR_OF_DAY));
		else
			convention += calendar.get(Calendar.HOUR_OF_DAY);
		convention += timeSeparator;
		
		if (calendar.get(Calendar.MINUTE) < 10)
			convention += ("0" + calendar.get(Calendar.MINUTE));
		else
			convention += calendar.get(Calendar.MINUTE);
		convention += timeSeparator;
		
		if (calendar.get(Calendar.SECOND) < 10)
			convention += ("0" + calendar.get(Calendar.SECOND));
		else
			convention += calendar.get(Calendar.SECOND);

		return convention;
	}

	/**
	 * Sets up the whole MetaDate to be the same as the given one.
	 * 
	 * @param convention a whole MetaDate like day.month.year - hour:min:sec
	 */
	public void setDate(String convention)
	{
		// Fields are read by position, not by searching for the separators. With the defaults the
		// hour starts at offset 2+1+2+1+4+3 = 13.
		Calendar calendar;

		calendar = new GregorianCalendar();
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(convention.substring(0, 2)));

		// convention without previous entry "00."
		convention = convention.substring(2 + dateSeparator.length());
		calendar.set(Calendar.MONTH, Integer.parseInt(convention.substring(0, 2)));

		// convention without previous entry "00."
		convention = convention.substring(2 + dateSeparator.length());
		// The year is taken as exactly four characters; a shorter or longer year shifts every
		// later field.
		calendar.set(Calendar.YEAR, Integer.parseInt(convention.substring(0, 4)));

		// convention without previous entry " - "
		convention = convention.substring(4 + separator.length());
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(convention.substring(0, 2)));

		// convention without previous entry "00:"
		convention = convention.substring(2 + timeSeparator.length());
		calendar.set(Calendar.MINUTE, Integer.parseInt(convention.substring(0, 2)));

		// convention without previous entry "00:"
		convention = convention.substring(2 + timeSeparator.length());
		calendar.set(Calendar.SECOND, Integer.parseInt(convention.substring(0, 2)));
		// Fields not set above, such as milliseconds, keep the values of the current time taken
		// when the calendar was created.
		long time = calendar.getTimeInMillis();
		setTime(time);
	}
}
