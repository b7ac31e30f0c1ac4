/*
 * Drives the running game through its menus with emulated key presses and checks what is shown on
 * screen, what is held in game state and what is written to saved records. Each test starts from
 * the shared MIDlet on its main menu via Phone.start and moves between screens by entry index with
 * Phone.choose. Before each assertion it waits for the displayed screen to change. One test builds
 * its own MenuList to check how null rows are skipped and what FIRE reports.
 */
package org.braranor.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.MenuList;

public class MenuTest
{
    private final Tank tank = Phone.start();

    @Test
    public void settingsToggleIsSavedOnBack() throws Exception
    {
        // Entry 3 opens settings; row 0 is toggled, and choosing row 2 is expected to lead back to
        // the main menu.
        Phone.choose(tank.main, 3);
        Phone.choose(tank.settings, 0);
        Phone.choose(tank.settings, 2);
        Phone.waitFor(() -> Phone.current() == tank.main);
        assertFalse(tank.settings.isEnabled(0));
        // The saved settings record is expected to begin with row 0's now-false flag, followed by
        // a true flag.
        DataInputStream saved = Phone.record("Tank.settings");
        assertFalse(saved.readBoolean());
        assertTrue(saved.readBoolean());
    }

    @Test
    public void helpShowsAboutTextAndOkReturns() throws Exception
    {
        Phone.choose(tank.main, 4);
        Phone.waitFor(() -> Phone.current() instanceof Form);
        Form help = (Form) Phone.current();
        StringBuilder text = new StringBuilder();
        // The expected text is the resource read character by character as UTF-8, compared whole
        // with the form's first item.
        Reader about = new InputStreamReader(getClass().getResourceAsStream("/res/about.txt"), "UTF-8");
        for (int c; (c = about.read()) >= 0;)
        {
            text.append((char) c);
        }
        assertEquals(text.toString(), ((StringItem) help.get(0)).getText());
        // The OK command is handed to the host's display access, the way a soft key would deliver
        // it.
        Phone.display().commandAction(new Command("ОК", Command.OK, 0), help);
        Phone.waitFor(() -> Phone.current() == tank.main);
    }

    @Test
    public void resetAsksFirstAndOnlyYesResets() throws Exception
    {
        // The score is set to exactly the price of entry 4, so one unit can be bought, raising max
        // health to 150.
        tank.gameState.totalScore = Tank.values[4];
        Phone.buy(4, 1);
        // The shop's last row must lead back to the main menu, because confirmReset waits for that
        // menu.
        Phone.choose(tank.shop, tank.shop.size() - 1);
        assertEquals(150, tank.gameState.maxHealth);
        MenuList confirm = confirmReset(4);
        assertEquals("Обнулить \"Топливо\"", confirm.getTitle());
        // The confirmation opens on row 0, and choosing it leaves health at 150, so row 0 is the
        // refusing answer.
        assertEquals(0, confirm.getSelectedIndex());
        Phone.choose(confirm, 0);
        Phone.waitFor(() -> Phone.current() == tank.main);
        assertEquals(150, tank.gameState.maxHealth);

        // Row 1 confirms, so health drops back to 100 and the saved game record holds it.
        Phone.choose(confirmReset(4), 1);
        Phone.waitFor(() -> Phone.current() == tank.main);
        assertEquals(100, tank.gameState.maxHealth);
        DataInputStream saved = Phone.record("Tank.game");
        // Skips 4 + 2 + 1 + 4 = 11 bytes (an int, a short, a byte and an int, the same layout
        // ShopTest writes) to reach the health int.
        saved.skip(4 + 2 + 1 + 4);
        assertEquals(100, saved.readInt());
    }

    /** Opens the reset list, chooses the entry and returns the confirmation shown for it. */
    private MenuList confirmReset(int entry)
    {
        Phone.choose(tank.main, 5);
        Phone.waitFor(() -> Phone.current() != tank.main);
        MenuList resetList = (MenuList) Phone.current();
        Phone.choose(resetList, entry);
        Phone.waitFor(() -> Phone.current() != resetList);
        return (MenuList) Phone.current();
    }

    @Test
    public void menuSkipsEmptyRowBothWaysAndFireReportsSelection()
    {
        // Row 1 is null, so DOWN from 0 lands on 2 and UP from 2 lands on 0. UP from 0 wraps to (0
        // - 1 + 3) % 3 = 2 before FIRE.
        MenuList menu = new MenuList(new String[] {"a", null, "c"});
        int[] reported = {-1};
        // Records the selection only for selectCommand; any other command would record -2.
        menu.setCommandListener((c, d) -> reported[0] = c == MenuList.selectCommand ? menu.getSelectedIndex() : -2);
        tank.display.setCurrent(menu);
        Phone.waitFor(() -> Phone.current() == menu);
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> menu.getSelectedIndex() == 2);
        Phone.press(Phone.UP);
        Phone.waitFor(() -> menu.getSelectedIndex() == 0);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitFor(() -> reported[0] != -1);
        assertEquals(2, reported[0]);
        // Reporting the selection does not change screens, so the menu stays shown.
        assertSame(menu, Phone.current());
    }
}
