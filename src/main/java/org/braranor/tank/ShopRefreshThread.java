/*
 * Waits two seconds, then writes the player's money back into the shop title, replacing a
 * temporary message such as a shortage or cap notice.
 */
package org.braranor.tank;

/**
 * Через две секунды возвращает в заголовок магазина количество денег.
 */
final class ShopRefreshThread extends Thread
{
    private final Tank tank;
    
    ShopRefreshThread(Tank tank)
    {
        this.tank = tank;
    }
    
    public final void run()
    {
        try
        {
            sleep(2000);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        tank.shop.setTitle("Денег: " + tank.gameState.totalScore);
    }
    
}
