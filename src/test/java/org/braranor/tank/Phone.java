package org.braranor.tank;

import java.io.DataInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MenuList;
import unnamed.RecordInputStream;

/**
 * Starts Tank in MicroEmulator's Headless host, as the phone would, and presses its keys.
 */
final class Phone
{
    /**
     * These are the key codes of '2', '8', '6', '5' and '*'. MenuList treats 2, 8 and 5 as up,
     * down and select.
     */
    static final int UP = 50, DOWN = 56, RIGHT = 54, FIRE = 53, STAR = 42;

    private static DisplayAccess display;

    private Phone()
    {
    }

    /** Starts the MIDlet once per test JVM and waits until its main menu is shown. */
    static synchronized Tank start()
    {
        // The MIDlet starts only once per JVM. Later calls reuse it and just show the main menu.
        if (Tank.instance == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "org.braranor.tank.Tank"});
            waitFor(() -> Tank.instance != null && current() == Tank.instance.main);
            display = MIDletBridge.getMIDletAccess(Tank.instance).getDisplayAccess();
        }
        Tank.instance.display.setCurrent(Tank.instance.main);
        waitFor(() -> current() == Tank.instance.main);
        return Tank.instance;
    }

    /** Moves the selection of the shown menu down to the entry and selects it with FIRE. */
    static void choose(MenuList menu, int index)
    {
        waitFor(() -> current() == menu);
        // Only DOWN is pressed, so rows above the selection are reached by wrapping around.
        while (menu.getSelectedIndex() != index)
        {
            int before = menu.getSelectedIndex();
            press(DOWN);
            // The loop waits for each move, so presses never run ahead of the menu.
            waitFor(() -> menu.getSelectedIndex() != before);
        }
        press(FIRE);
    }

    /** Buys count units of a shop entry the way a player does: shop, slider, FIRE. */
    static void buy(int index, int count)
    {
        Tank tank = start();
        choose(tank.main, 1);
        choose(tank.shop, index);
        waitFor(() -> current() instanceof Slider);
        Slider slider = (Slider) current();
        for (int i = 0; i < count; i++)
        {
            press(RIGHT);
        }
        // The slider must show count before FIRE, because key presses arrive asynchronously.
        waitFor(() -> slider.getValue() == count);
        press(FIRE);
        waitFor(() -> current() == tank.shop);
    }

    /** The first record of a record store, for reading what the game saved. */
    static DataInputStream record(String store) throws RecordStoreException
    {
        return new DataInputStream(new RecordInputStream(store));
    }

    /** Where the host hands key presses and commands to the MIDlet's display. */
    static DisplayAccess display()
    {
        return display;
    }

    static Displayable current()
    {
        return Tank.instance.display.getCurrent();
    }

    /** Presses and releases each key in turn, waiting for the host to deliver it. */
    static void press(int... keys)
    {
        for (int key : keys)
        {
            display().keyPressed(key);
            display().keyReleased(key);
            // This gives the host time to deliver the key before the next one.
            pause(60);
        }
    }

    /** Waits until the condition holds, at most ten seconds. */
    static void waitFor(BooleanSupplier condition)
    {
        // If the condition is still false after ten seconds, the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // An interruption fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }
}
