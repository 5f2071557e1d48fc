package plus.hd.wallpaper.com.wallpaperhd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import plus.hd.wallpaper.com.wallpaperhd.utils.MyUtils;

/** The detail card's and the settings' file sizes: the largest unit that keeps the number at 1 or more. */
public class ReadableSizeTest {

    @Test
    public void sizesTakeTheLargestUnitWithOneDecimal() {
        assertEquals("0 B", MyUtils.readableFileSize(0));
        assertEquals("1023 B", MyUtils.readableFileSize(1023));
        assertEquals("1 KB", MyUtils.readableFileSize(1024));
        assertEquals("1.5 MB", MyUtils.readableFileSize(1572864));
        assertEquals("2.3 GB", MyUtils.readableFileSize(2469606195L));
    }
}
