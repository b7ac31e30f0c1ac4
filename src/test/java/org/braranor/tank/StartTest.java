package org.braranor.tank;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startShowsMainMenuWithRecord()
    {
        Tank tank = Phone.start();
        // This assumes no earlier test in this JVM has set a record.
        assertEquals("Рекорд: 0", tank.main.getTitle());
    }
}
