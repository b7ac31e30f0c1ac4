/*
 * Exercises the shop through Phone.buy. A purchase charges totalScore, applies the upgrade to
 * GameScreen fields and saves the game record. Lack of money is reported in the shop title, and an
 * upgrade already at its cap keeps the money. An older, shorter record loads with defaults and is
 * saved again at full length. Game fields are set directly before buying, so that prices and caps
 * are hit exactly.
 */
package org.braranor.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.RecordOutputStream;

public class ShopTest
{
    private final Tank tank = Phone.start();
    private final GameScreen game = tank.gameState;

    @Test
    public void buyingChargesAppliesAndSaves() throws Exception
    {
        game.totalScore = 5000;
        game.playerSpeed = 1;
        // Two units of entry 3 take 5000 down to 2500, so each costs 1250, and raise speed from 1
        // to 3. The record stores speed as a byte after an int and a short.
        Phone.buy(3, 2);
        assertEquals(3, game.playerSpeed);
        assertEquals(2500, game.totalScore);
        assertEquals("Денег: 2500", tank.shop.getTitle());
        DataInputStream saved = Phone.record("Tank.game");
        saved.skip(4 + 2);
        assertEquals(3, saved.readByte());
        assertEquals(2500, saved.readInt());
    }

    @Test
    public void withoutMoneyTheShopSaysSoAndSellsNothing()
    {
        game.totalScore = 100;
        Phone.choose(tank.main, 1);
        Phone.choose(tank.shop, 0);
        // The title shows the refusal for a while and then goes back to the balance, while the
        // shop stays shown.
        Phone.waitFor(() -> "Недостаточно денег".equals(tank.shop.getTitle()));
        assertSame(tank.shop, Phone.current());
        assertEquals(100, game.totalScore);
        Phone.waitFor(() -> "Денег: 100".equals(tank.shop.getTitle()));
    }

    @Test
    public void upgradesStopAtTheirCapAndRefund()
    {
        // Speed equal to the sprite height is the cap for entry 3, so buying changes nothing and
        // the price comes back.
        int height = game.playerImage.getHeight();
        game.playerSpeed = height;
        game.totalScore = Tank.values[3];
        Phone.buy(3, 1);
        assertEquals(height, game.playerSpeed);
        assertEquals(Tank.values[3], game.totalScore);

        // With volley size at 179 and money for two units of entry 11, only one unit fits under
        // the cap of 180, and the second unit's price is returned.
        game.volleySize = 179;
        game.totalScore = 2 * Tank.values[11];
        Phone.buy(11, 2);
        assertEquals(180, game.volleySize);
        assertEquals(Tank.values[11], game.totalScore);

        // A cooldown already equal to the reload ticks counts as the cap for entry 0.
        game.shotCooldown = game.getReloadTicks();
        game.totalScore = Tank.values[0];
        Phone.buy(0, 1);
        assertEquals(game.getReloadTicks(), game.shotCooldown);
        assertEquals(Tank.values[0], game.totalScore);
    }

    @Test
    public void purchaseIsReadBackByTheNextRide()
    {
        game.totalScore = 1000;
        game.maxHealth = 100;
        Phone.buy(4, 1);
        // Health and money are overwritten before resetGame; health is expected to come back as
        // the bought 150, while money stays 0.
        game.maxHealth = 1;
        game.totalScore = 0;
        game.resetGame();
        assertEquals(150, game.maxHealth);
        assertEquals(0, game.totalScore);
    }

    @Test
    public void olderShorterRecordLoadsWithDefaultsAndIsSavedInFull() throws Exception
    {
        // Writes 4+2+1+4+4+4+8+4+4+2+1 = 38 bytes, fewer than the 54 that a full save is expected
        // to take.
        DataOutputStream old = new DataOutputStream(new RecordOutputStream("Tank.game"));
        old.writeInt(70);
        old.writeShort(900);
        old.writeByte(3);
        old.writeInt(4321);
        old.writeInt(150);
        old.writeInt(4);
        old.writeDouble(1.4);
        old.writeInt(2);
        old.writeInt(5);
        old.writeShort(1);
        old.writeByte(1);
        old.close();
        // Fields past the end of the old record are expected to fall back to defaults of 0 and 1,
        // replacing the values 9 and 7 set here.
        game.missiles = 9;
        game.volleySize = 7;
        game.resetGame();
        assertEquals(4321, game.totalScore);
        assertEquals(0, game.missiles);
        assertEquals(1, game.volleySize);
        // resetGame is expected to have rewritten record 1 at its full 54 bytes.
        RecordStore store = RecordStore.openRecordStore("Tank.game", false);
        assertEquals(54, store.getRecordSize(1));
        store.closeRecordStore();
    }
}
