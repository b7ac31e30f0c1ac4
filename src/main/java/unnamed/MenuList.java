package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Полноэкранное меню: заголовок сверху, под ним строки, выбранная подсвечена.
 * UP/DOWN или 2/8 переводят выбор, FIRE или 5 сообщают слушателю selectCommand.
 * Строка <tt>null</tt> остаётся пустой и выбор её пропускает.
 */
public class MenuList extends Canvas
{
	/**
	 * All menus share this one object. Listeners tell a selection apart from other commands by
	 * comparing identity with it.
	 */
	public static Command selectCommand = new Command( "Select", Command.OK, 0 );

	/** Строки меню и их значки; значок может быть <tt>null</tt> */
	String[] items;
	/**
	 * The constructor gives icons the same length as items, and OptionList.addCommand grows both
	 * arrays together.
	 */
	Image[] icons;

	private CommandListener listener;
	private int selected = 0;
	/** Первая видимая строка */
	private int top = 0;
	private final Font titleFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	private final Font font = Font.getDefaultFont();

	public MenuList( String[] items )
	{
		setFullScreenMode( true );
		this.items = items;
		icons = new Image[items.length];
	}

	public void setCommandListener( CommandListener commandListener )
	{
		listener = commandListener;
	}

	/** Заголовок рисует само меню, поэтому его смена перерисовывает экран. */
	public void setTitle( String title )
	{
		super.setTitle( title );
		repaint();
	}

	public int getSelectedIndex()
	{
		return selected;
	}

	public void setSelectedIndex( int index, boolean select )
	{
		// When select is false, only a repaint happens.
		if( select ) selected = index;
		repaint();
	}

	public int size()
	{
		return items.length;
	}

	public String getString( int index )
	{
		return items[index];
	}

	protected void paint( Graphics g )
	{
		int width = getWidth();
		int height = getHeight();
		GraphicsUtil.fillGradient( g, 0, 0, width, height, 0xCCFFFF, 0xFFFFCC, true );
		g.setFont( titleFont );
		g.setColor( 0x990000 );
		if( getTitle() != null ) g.drawString( getTitle(), width / 2, 2, Graphics.TOP | Graphics.HCENTER );
		g.setFont( font );
		int rowTop = titleFont.getHeight() + 4;
		int rowHeight = font.getHeight() + 4;
		// Scrolls just far enough that the selected row is on screen.
		int rows = Math.max( 1, ( height - rowTop ) / rowHeight );
		if( selected < top ) top = selected;
		if( selected >= top + rows ) top = selected - rows + 1;
		// rows is at least 1, so even a screen shorter than one row still draws the selected row.
		for( int i = top; i < items.length && i < top + rows; i++ )
		{
			int y = rowTop + ( i - top ) * rowHeight;
			if( i == selected )
			{
				g.setColor( 0x8000 );
				g.fillRect( 2, y, width - 4, rowHeight );
			}
			// The highlight is already drawn, so a selected empty row still shows as a bar.
			if( items[i] == null ) continue;
			int x = 6;
			if( icons[i] != null )
			{
				g.drawImage( icons[i], x, y + rowHeight / 2, Graphics.LEFT | Graphics.VCENTER );
				x += icons[i].getWidth() + 4;
			}
			g.setColor( i == selected ? 0xFFFFFF : 0 );
			g.drawString( items[i], x, y + 2, Graphics.TOP | Graphics.LEFT );
		}
	}

	protected void keyPressed( int keyCode )
	{
		int action = getGameAction( keyCode );
		if( action == UP || keyCode == KEY_NUM2 ) move( -1 );
		else if( action == DOWN || keyCode == KEY_NUM8 ) move( 1 );
		else if( ( action == FIRE || keyCode == KEY_NUM5 ) && listener != null ) listener.commandAction( selectCommand, this );
		// A repaint happens after every key, including keys that change nothing.
		repaint();
	}

	/** Переводит выбор на step строк, по кругу, пропуская пустые строки. */
	private void move( int step )
	{
		// Adding items.length keeps the remainder non-negative when step is -1 at row 0. At least
		// one row must be non-null, or this loop never stops.
		do
			selected = ( selected + step + items.length ) % items.length;
		while( items[selected] == null );
	}
}
