/*
 * Checks how Ultil.getLevel turns a slider value into a strobe period and level index, including
 * values below 0 and above 10.
 */
package elvirex.flashlight.com.hd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UltilTest {
    /**
     * getLevel appends to the two empty buffers; the helper joins them as "period/index".
     */
    private static String level(int value) {
        StringBuffer period = new StringBuffer();
        StringBuffer index = new StringBuffer();
        Ultil.getLevel(value, period, index);
        return period + "/" + index;
    }

    @Test
    public void getLevelMapsSliderValuesToStrobePeriods() {
        assertEquals("1200/1", level(-1));
        assertEquals("1200/1", level(0));
        assertEquals("420/6", level(5));
        assertEquals("120/9", level(8));
        assertEquals("90/10", level(9));
        assertEquals("90/10", level(10));
        // A value above 10 yields "0/0".
        assertEquals("0/0", level(11));
    }
}
