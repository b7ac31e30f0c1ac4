/*
 * Shows a list of on/off options, one boolean per row marked with a tick or cross image, and
 * stores them in the first record of the Tank.settings record store. The constructor loads the
 * flags. commandAction toggles a row, or saves and returns to the main screen. isEnabled lets
 * other code read a flag by row index.
 */
package org.braranor.tank;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import unnamed.OptionList;
import unnamed.RecordInputStream;
import unnamed.RecordOutputStream;

public final class SettingsMenu extends OptionList implements CommandListener
{
	private boolean [] flags;
	private int itemCount;
	private Image cross = null;
	private Image tick = null;
	
	private void saveSettings()
	{
		try {
			DataOutputStream ds = new DataOutputStream(new RecordOutputStream("Tank.settings"));
			
			for (int k = 0; k < itemCount; k++)
				ds.writeBoolean(flags[k]);
			
			ds.close();
		} catch ( final Throwable t ) {
			t.printStackTrace();
		}
	}
	
	public SettingsMenu(String [] variants)
	{
		super(variants);
		
		try {
			itemCount = variants.length;
			{
				setTitle("Настройки");
				addCommand("Назад");
				setCommandListener(this);
			}

			// A missing store, or a record holding too few booleans, fails the read. The catch
			// below then replaces the flags with all true and writes them back.
			try {
				DataInputStream is = new DataInputStream(new RecordInputStream("Tank.settings"));
				
				flags = new boolean[itemCount];
				
				for (int k = 0; k < itemCount; k++)
					flags[k] = is.readBoolean();
				
				is.close();
			}
			catch (Exception e) {
				flags = new boolean[itemCount];
				
				for (int k = 0; k < itemCount; k++)
					flags[k] = true;
								
				saveSettings();
			} catch ( final Throwable t ) {
				t.printStackTrace();
			}

			tick = Image.createImage("/res/tick.png");
			cross = Image.createImage("/res/cross.png");
			for (int k = 0; k < itemCount; k++)
				set(k, getString(k), flags[k] ? tick : cross);
		} catch ( final Throwable t ) {
			t.printStackTrace();
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		int selectedIndex = getSelectedIndex();
		
		// An index past the option rows saves and leaves. Any other index flips that row's flag
		// and redraws its icon, and nothing is saved until leaving.
		if (selectedIndex >= itemCount) {
			saveSettings();
			Tank.instance.display.setCurrent(Tank.instance.main);
		} else {
			flags[selectedIndex] = !flags[selectedIndex];
			set(selectedIndex, getString(selectedIndex), flags[selectedIndex] ? tick : cross);
		}
	}
	
	public final boolean isEnabled(int index)
	{
		return flags[index];
	}
}
