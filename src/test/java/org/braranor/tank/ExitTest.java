/*
 * Checks that choosing main-menu entry 6 ends the MIDlet, once the emulator drops its context.
 */
package org.braranor.tank;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void exitDestroysTheMidlet()
    {
        Tank tank = Phone.start();
        Phone.choose(tank.main, 6);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(tank) == null);
    }
}
