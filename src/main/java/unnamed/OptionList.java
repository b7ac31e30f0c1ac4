package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Меню вариантов со значками; после вариантов могут идти команды.
 *
 * @see MenuList
 */
public class OptionList extends MenuList
{
	public OptionList( String[] variants )
	{
		super( variants );
	}

	/**
	 * Заменяет текст и значок строки.
	 */
	public void set( int index, String text, Image icon )
	{
		items[index] = text;
		icons[index] = icon;
		repaint();
	}

	/**
	 * Добавляет строку-команду после всех строк.
	 */
	public void addCommand( String text )
	{
		int n = items.length;
		String[] newItems = new String[n + 1];
		Image[] newIcons = new Image[n + 1];
		System.arraycopy( items, 0, newItems, 0, n );
		System.arraycopy( icons, 0, newIcons, 0, n );
		// The new row gets no icon, because its slot in newIcons stays null.
		newItems[n] = text;
		// items and icons are replaced together so they keep the same length.
		items = newItems;
		icons = newIcons;
		repaint();
	}
}
