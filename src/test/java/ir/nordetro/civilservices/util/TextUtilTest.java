package ir.nordetro.civilservices.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class TextUtilTest {

    @Test
    public void pricesAndDatesShowInPersianDigits() {
        assertEquals("۱,۲۳۴,۵۶۷ ریال", TextUtil.getRialPrice("1234567"));
        assertEquals("۱۴۰۳/۱۲/۳۰", TextUtil.toPersianNumber("1403/12/30"));
    }

    @Test
    public void aMissingPriceThrowsSoTheMobilePriceScreenReportsAnUnknownDevice() {
        try {
            TextUtil.getRialPrice(JSONParser.parseMobilePrice("{\"error\":\"unknown device\"}"));
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
