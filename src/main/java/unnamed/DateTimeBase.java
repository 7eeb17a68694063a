/*
 * Holds broken-down date and time fields, with a zone offset and a tenths fraction, for subclasses
 * to fill in. reset and clear return the fields to a not-set state. toCalendar builds a Calendar
 * from them, and equals compares two values through that Calendar. Text output goes through
 * appendPadded into the inherited buffer.
 */
package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class DateTimeBase extends ErrorCodeBase
{
    /**
     * hour, day, month and year use -1 to mark a value not yet set; the other numeric fields reset
     * to 0.
     */
    public transient int hour;
    public transient int minute;

    public transient int second;

    
    public transient int year;
    public transient int month;
    public transient int day;

    /**
     * Tenths of a second: toCalendar multiplies it by 100, so 5 gives 500 milliseconds.
     */
    public transient int fraction;

    /**
     * zoneHour carries the sign of the offset, since toCalendar uses only the absolute value of
     * zoneMinute.
     */
    public transient int zoneHour;
    public transient int zoneMinute;

    static
    {
        /* number of days in each month of a non-leap year */
        final short[] daysInMonth = { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    }

    public transient boolean flagSet;

    public transient boolean flagInit;

    public DateTimeBase(final short tmp, final boolean set)
    {
        super(tmp);
        flagInit = set;
        reset();
    }

    /**
     * reset the members
     */
    public void reset()
    {
        hour = day = month = year = -1;
        second = minute  = fraction = zoneMinute = zoneHour = 0;
        // flagSet always returns to the value chosen at construction.
        flagSet = flagInit;
    }

    public final Calendar toCalendar()
    {
        final Calendar cal = Calendar.getInstance();
        // Builds an ID such as GMT-05:30 from zoneHour -5 and zoneMinute 30, or GMT+05:00 from
        // zoneHour 5 and zoneMinute 0.
        final StringBuffer zoneId = new StringBuffer(zoneHour < 0 ? "GMT-" : "GMT+");
        appendPadded(zoneId, 2, Math.abs(zoneHour));
        zoneId.append(':');
        appendPadded(zoneId, 2, Math.abs(zoneMinute));
        cal.setTimeZone(TimeZone.getTimeZone(zoneId.toString()));
        cal.set(Calendar.YEAR, year);
        // Calendar months count from 0, so month 1 becomes January.
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, fraction * 100);
        return cal;
    }

    public void clear()
    {
        hour = day = month = year = -1;
        minute = second = fraction = zoneHour = zoneMinute = 0;
        flagSet = flagInit;

        // Unlike reset, this also empties the inherited text field.
        text = "";
    }

    public boolean equals(final Object cal)
    {
        if(cal instanceof DateTimeBase)
        {
            // Calendar.equals also compares the time zone, so the same instant held with different
            // zone fields is unequal.
            return toCalendar().equals(((DateTimeBase) cal).toCalendar());
        }
        else if(cal instanceof Calendar)
        {
            return toCalendar().equals((Calendar) cal);
        }
        return false;
    }


    /**
     * Appends the value left-padded with zeros, or cut to its last digits, to exactly size characters.
     */
    public static void appendPadded(final StringBuffer b, final int size, final int data)
    {
        // With size 2, 7 becomes 07 and 2024 is cut to 24.
        String s = String.valueOf(data);
        final int l = s.length();
        if (l < size)
        {
            for (int i = l; i < size; i++)
            {
                b.append('0');
            }
        }
        else if (l > size)
        {
            s = s.substring(l - size);
        }
        b.append(s);
    }

    public final void appendTo(final int size, final int data)
    {
        appendPadded(buffer, size, data);
    }
}
