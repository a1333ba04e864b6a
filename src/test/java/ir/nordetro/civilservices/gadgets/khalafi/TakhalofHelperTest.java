package ir.nordetro.civilservices.gadgets.khalafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The offence table that names each fine of the traffic-fines result by its code.
 */
public class TakhalofHelperTest {

    @Test
    public void knownCodeGivesItsOwnTitleOverThePagesText() {
        assertEquals("عدم رعایت مقررات حمل بارهای ترافیکی", TakhalofHelper.getTitle(2025, "page text"));
        assertEquals("عبور عابر پیاده از\u00a0محلهای غیر مجاز سواره رو و\u00a0همچنین از طول راههایی که دارای پیاده رو است",
                TakhalofHelper.get(2171).getTitle());
    }

    @Test
    public void codeOutsideTheTableKeepsThePagesText() {
        // 2026 is the one gap in 2001..2171.
        assertEquals("page text", TakhalofHelper.getTitle(2026, "page text"));
        assertEquals("page text", TakhalofHelper.getTitle(2172, "page text"));
        assertNull(TakhalofHelper.get(2000));
    }
}
