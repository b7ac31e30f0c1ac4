/*
 * MIDlet that builds every menu and the game screen, then routes all command events through one
 * commandAction. The constructor shows the loading canvas first and advances it after each setup
 * step before switching to the main menu. commandAction picks a branch by the screen and command
 * that fired, and changes the shared GameScreen fields directly. A purchase subtracts price times
 * the slider value, applies the upgrade, refunds units past a cap and saves. A reset passes
 * through a yes/no confirmation before it is applied and saved.
 */
package org.braranor.tank;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.CharBufferWriter;
import unnamed.MenuList;
import unnamed.ResourceReader;
import unnamed.StreamUtil;

/**
 * Содержит меню игры, представление состояния игры и другие важные для игры момент.
 */
public class Tank extends MIDlet implements CommandListener
{
    private LoadingCanvas loadingCanvas;
    /**
     * Reused for every purchase; setMaximum gives it a new range each time.
     */
    private Slider slider = new Slider(1);
    private Form helpForm;
    
    public MenuList main;
    public MenuList shop;
    /** Цены в магазине в том же порядке что и строки в списке */
    public static final int[] values =
            {2000, 1750, 1500, 1250, 1000, 5000, 1000, 10000, 100500, 500, 1500, 30000, 20000};
    private MenuList confirmList;
    private MenuList resetList;
    public SettingsMenu settings;
    public GameScreen gameState;
    public Display display;
    /**
     * Static handle to the running MIDlet, set first in the constructor.
     */
    public static Tank instance;
    
    
    public Tank()
    {
        instance = this;
        display = Display.getDisplay(this);
    	// Shown first so each advance call below can paint progress while the rest is built.
    	loadingCanvas = new LoadingCanvas(18);
    	display.setCurrent(loadingCanvas);
    	
        // Index 2 is null and has no case in commandAction, so choosing it does nothing.
        main = new MenuList(
                new String[]{"Заезд", "Магазин", null, "Настройки", "Помощь", "Обнулить прогресс", "Выход"});
        loadingCanvas.advance();
        // Entries 0 to 12 pair with values at the same index, and the extra last entry goes back.
        shop = new MenuList(new String[]
        {
                "Зарядка(" + values[0] + ")",
                "Ракеты(" + values[1] + ")",
                "Скорость ракет(" + values[2] + ")",
                "Управление(" + values[3] + ")",
                "Топливо(" + values[4] + ")",
                "Бомба(" + values[5] + ")",
                "Щит(" + values[6] + ")",
                "Сброс скорости(" + values[7] + ")",
                "Шар Свиборга(" + values[8] + ")",
                "Быстрая ракета(" + values[9] + ")",
                "Разрывная ракета(" + values[10] + ")",
                "Ракет одновременно(" + values[11] + ")",
                "Мега-ракета(" + values[12] + ")",
                "Назад"});
        loadingCanvas.advance();
        // The order must match the reset switch in commandAction, where index 7 clears the record;
        // the last entry goes back with no confirmation.
        resetList = new MenuList(
                new String[]
                {
                        "Зарядка",
                        "Ракеты",
                        "Скорость ракет",
                        "Управление",
                        "Топливо",
                        "Щит",
                        "Ракет одновременно",
                        "Все",
                        "Назад"
                });
        resetList.setTitle("Сбросить");
        resetList.setCommandListener(this);
        loadingCanvas.advance();
        settings = new SettingsMenu(
                new String[]{"Режим ночи", "Вибрация"});
        loadingCanvas.advance();

        // Комманды диалога помощи
        helpForm = new Form("Помощь");
        loadingCanvas.advance();
        gameState = new GameScreen();
        loadingCanvas.advance();
        // Index 0 is No and 1 is Yes; only 1 applies a reset.
        confirmList = new MenuList(
                new String[]{"Нет", "Да"});
        loadingCanvas.advance();
        new Command("Назад", Command.BACK, 0);
        loadingCanvas.advance();
        main.setCommandListener(this);
        loadingCanvas.advance();
        // The title reads the record from gameState, so it must come after gameState is built.
        main.setTitle("Рекорд: " + gameState.highScore);
        loadingCanvas.advance();
        main.repaint();
        loadingCanvas.advance();
        shop.setCommandListener(this);
        loadingCanvas.advance();
        confirmList.setCommandListener(this);
        loadingCanvas.advance();
        slider.setCommandListener(this);
        loadingCanvas.advance();
        // Reads the help text into the form; on any failure the form stays empty and setup
        // continues.
        try
        {
            ResourceReader r = new ResourceReader("/res/about.txt", "UTF-8");
            CharBufferWriter b = new CharBufferWriter();
            StreamUtil.copy(r, b, 0);
            helpForm.append(new String(b.toCharArray()));
            r.close();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        loadingCanvas.advance();
        helpForm.setCommandListener(this);
        loadingCanvas.advance();
        helpForm.addCommand(new Command("ОК", Command.OK, 0));
        loadingCanvas.advance();
        // Only now does the main menu replace the loading screen.
        display.setCurrent(main);
    }
    
    
    public void startApp()
	{
	}
    
    
    public void pauseApp()
    {
    	System.gc();
    }

    
    public void destroyApp(boolean cond)
    {
    	notifyDestroyed();
    }

    
    public void commandAction(Command c, Displayable d)
    {
    	try
    	{
	        // Any command from the help form, such as its OK, returns to the main menu.
	        if (d == helpForm)
	        {
	            display.setCurrent(main);
	        }
	        else if (c == MenuList.selectCommand && d == confirmList)
	        {
	            if (confirmList.getSelectedIndex() == 1)
	            {
	                // Applies the reset chosen earlier in resetList; each case sets one stat to a
	                // fixed value, and case 7 calls resetRecord.
	                switch (resetList.getSelectedIndex())
	                {
	                    case 0: {gameState.shotCooldown = 1000; break;}
	                    case 1: {gameState.maxBullets = 2; break;}
	                    case 2: {gameState.bulletPower = 1; break;}
	                    case 3: {gameState.playerSpeed = 1; break;}
	                    case 4: {gameState.maxHealth = 100; break;}
	                    case 5: {gameState.shieldTimer = 0; break;}
	                    case 6: {gameState.volleySize = 1; break;}
	                    case 7: {gameState.resetRecord(); break;}
	                }
	                // Saved only when Yes was picked; No just returns to the menu.
	                gameState.saveGame();
	            }
	            display.setCurrent(main);
	        }
	        // Из главного меню
	        else if (c == MenuList.selectCommand && d == main)
	        {
	            switch (main.getSelectedIndex())
	            {
	                case 0:
	                {
	                    // A new run starts from a reset state before its thread starts and the
	                    // screen is shown.
	                    gameState.resetGame();
	                    gameState.start();
	                    display.setCurrent(gameState);
	                    break;
	                }
	    
	                // Магазин
	                case 1:
	                {
	                    display.setCurrent(shop);
	                    // The title shows the money available to spend.
	                    shop.setTitle("Денег: " + gameState.totalScore);
	                    shop.repaint();
	                    break;
	                }
	    
	                // Настройки
	                case 3:
	                {
	                    display.setCurrent(settings);
	                    break;
	                }
	    
	                // Помощь
	                case 4:
	                {
	                    display.setCurrent(helpForm);
	                    break;
	                }
	    
	                // Сбросить прогресс
	                case 5:
	                {
	                    display.setCurrent(resetList);
	                    break;
	                }
	    
	                // Выход
	                case 6:
	                {
	                    // destroyApp ends the MIDlet through notifyDestroyed.
	                    destroyApp(true);
	                    break;
	                }
	            }

	        }
	        // Магазин
	        else if (c == MenuList.selectCommand && d == shop)
	        {
	            // The shop list has one more entry than values, so its last index means Back.
	            int buyIndex = shop.getSelectedIndex();
	            // Назад
	            if (buyIndex >= shop.size() - 1)
	            {
	                display.setCurrent(main);
	                main.repaint();
	                shop.setTitle("");
	            }
	            // Покупка
	            else if (gameState.totalScore < values[buyIndex])
	            {
	                // This message reverts to the money when the refresh thread started below
	                // fires.
	                shop.setTitle("Недостаточно денег");
	            }
	            else
	            {
	                // The slider ranges from 0 to the number the player can afford; with 4500
	                // money and price 2000 that is 4500 / 2000 = 2.
	                slider.setHint(shop.getString(buyIndex));
	                slider.setMaximum(gameState.totalScore / values[buyIndex]);
	                display.setCurrent(slider);
	            }
	            // Started after every shop choice, including Back, so any title set here is
	            // replaced by the money two seconds later.
	            new ShopRefreshThread(this).start();
	        }
	        else if (c == Slider.selectCommand && d == slider)
	        {
	            int index = shop.getSelectedIndex();
	            // The price of the whole quantity is taken first; the capped upgrades below refund
	            // the units they cannot use.
	            gameState.totalScore -= slider.getValue() * values[index];
	            switch (index)
	            {
	            // Увеличить зарядку
	                case 0:
	                {
	                    for (int i = 0; i < slider.getValue(); i++)
	                    {
	                        // Each unit cuts the cooldown by a twentieth, e.g. 1000 to 950; once a
	                        // cut would fall below getReloadTicks, it is held there and that
	                        // unit's price is returned.
	                        gameState.shotCooldown -= gameState.shotCooldown / 20;
	                        
	                        if (gameState.shotCooldown < gameState.getReloadTicks())
	                        {
	                            gameState.shotCooldown = gameState.getReloadTicks();
	                            gameState.totalScore += values[0];
	                            shop.setTitle("Максимум");
	                        }
	                    }
	                    
	                    break;
	                }
	                
	                case 1:
	                {
	                    gameState.maxBullets += slider.getValue();
	                    break;
	                }
	                
	                // Скорость ракет
	                case 2:
	                {
	                    for (int i = 0; i < slider.getValue(); i++)
	                    {
	                        gameState.bulletPower += 0.2;
	                        
	                        // Bullet power rises 0.2 per unit but never past the bullet image's
	                        // height; each unit over the cap is refunded.
	                        if (gameState.bulletPower > gameState.bulletImage.getHeight())
	                        {
	                            gameState.bulletPower = gameState.bulletImage.getHeight();
	                            gameState.totalScore += values[2];
	                            shop.setTitle("Максимум");
	                        }
	                    }
	                    
	                    break;
	                }
	                
	                // Улучшить управление
	                case 3:
	                {
	                    for (int i = 0; i < slider.getValue(); i++)
	                    {
	                        gameState.playerSpeed++;
	                        
	                        // Speed is capped at the player image's height in the same way, and
	                        // each unit over the cap is refunded.
	                        if (gameState.playerSpeed > gameState.playerImage.getHeight())
	                        {
	                            gameState.playerSpeed = gameState.playerImage.getHeight();
	                            gameState.totalScore += values[3];
	                            shop.setTitle("Максимум");
	                        }
	                    }
	                    
	                    break;
	                }
	                // Топливо
	                case 4:
	                {
	                    // Gains shrink as capacity grows: 100 gains 50 to reach 150, then 150
	                    // gains ceil(33.3) = 34 to reach 184.
	                    for (int i = 0; i < slider.getValue(); i++)
	                    {
	                        // 50 * 100
	                        gameState.maxHealth += (int) Math.ceil(5000.0 / gameState.maxHealth);
	                    }
	                    break;
	                }
	                // Получим бомбу
	                case 5:
	                {
	                    gameState.bombs += slider.getValue();
	                    break;
	                }
	                // Добавим щит
	                case 6:
	                {
	                    gameState.shieldTimer += slider.getValue();
	                    break;
	                }
	                // Сброс скорости
	                case 7:
	                {
	                    gameState.srAmmo += slider.getValue();
	                    break;
	                }
	                // Добавим Шар Свиборга
	                case 8:
	                {
	                    gameState.swAmmo += slider.getValue();
	                    break;
	                }
	                // Быстрая
	                case 9:
	                {
	                    gameState.missiles += slider.getValue();
	                    break;
	                }
	                // Разрывная
	                case 10:
	                {
	                    gameState.shells += slider.getValue();
	                    break;
	                }
	                // Ракет одновременно
	                case 11:
	                {
	                    gameState.volleySize += slider.getValue();
	                    // Anything above 180 is refunded at full price; buying 5 at 178 keeps 2
	                    // and returns 3 prices.
	                    if (gameState.volleySize > 180)
	                    {
	                        gameState.totalScore += (gameState.volleySize - 180) * values[11];
	                        gameState.volleySize = 180;
	                        shop.setTitle("Максимум");
	                    }
	                    break;
	                }
	                // Мега-ракета
	                case 12:
	                {
	                    gameState.splitShots += slider.getValue();
	                    break;
	                }
	            }
	            // Every purchase is saved before the shop is shown again.
	            gameState.saveGame();
	            display.setCurrent(shop);
	            // If no cap message replaced the title, it is refreshed at once; otherwise the
	            // message stays for two seconds.
	            if (shop.getTitle().startsWith("Денег:"))
	            {
	                shop.setTitle("Денег: " + gameState.totalScore);
	            }
	            else
	            {
	                new ShopRefreshThread(this).start();
	            }
	        }
	        else if (d == resetList && c == MenuList.selectCommand)
	        {
	            // The last entry is Back; any other opens the confirmation with No preselected.
	            if (resetList.getSelectedIndex() == resetList.size() - 1)
	            {
	                display.setCurrent(main);
	            }
	            else
	            {
	                String confirmTitle = 
	                        resetList.getString(resetList.getSelectedIndex());
	                confirmList.setTitle(
	                        "Обнулить \"" + confirmTitle + "\"");
	                confirmList.setSelectedIndex(0, true);
	                display.setCurrent(confirmList);
	            }
	        }
    	}
    	catch (Throwable e)
    	{
    		// Any failure while handling a command is printed, and the current screen stays.
    		e.printStackTrace();
    	}
    }
    
}
