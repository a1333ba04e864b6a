package ir.nordetro.civilservices.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {

    @Test
    public void loanReminderDayFollowsThePersianMonthAcrossNowruzAndLeapYears() {
        assertEquals(29, DateUtil.persianDay(2019, 3, 20)); // 1397/12/29
        assertEquals(1, DateUtil.persianDay(2019, 3, 21));  // 1398/01/01
        assertEquals(30, DateUtil.persianDay(2025, 3, 20)); // 1403/12/30, a leap year
        assertEquals(31, DateUtil.persianDay(2020, 9, 21)); // 1399/06/31
        assertEquals(1, DateUtil.persianDay(2020, 9, 22));  // 1399/07/01, months of 30 days
        assertEquals(25, DateUtil.persianDay(2026, 12, 16)); // 1405/09/25
    }
}
