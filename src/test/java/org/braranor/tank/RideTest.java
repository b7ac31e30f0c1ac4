/*
 * Plays rides of the running game. One test ends a ride by holding the star key and checks how the
 * score is kept and what the game record saves. The other sets the clock's zone to a day or a
 * night hour and compares the player sprite's top-left pixel with the tank image, dimmed or plain.
 * The default zone is restored in a finally block, so later tests see the real clock.
 */
package org.braranor.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RideTest
{
    private final Tank tank = Phone.start();

    @Test
    public void holdingStarEndsTheRideAndKeepsTheScore() throws Exception
    {
        GameScreen game = tank.gameState;
        Phone.choose(tank.main, 0);
        Phone.waitFor(() -> Phone.current() == game);
        int before = game.totalScore;
        // Two seconds of play let the score grow above zero before star is held.
        Phone.pause(2000);
        Phone.display().keyPressed(Phone.STAR);
        // A press, a repeat after 900 ms and a release imitate holding star rather than tapping
        // it.
        Phone.pause(900);
        Phone.display().keyRepeated(Phone.STAR);
        Phone.display().keyReleased(Phone.STAR);
        Phone.waitFor(() -> Phone.current() == tank.main);
        assertTrue(game.totalScore > 0);
        // The ride's highScore is expected to be added onto totalScore and shown in the main menu
        // title.
        assertEquals(before + game.highScore, game.totalScore);
        assertEquals("Рекорд: " + game.highScore, tank.main.getTitle());
        DataInputStream saved = Phone.record("Tank.game");
        assertEquals(game.highScore, saved.readInt());
        // Skips the short and the byte between the leading highScore int and the totalScore int.
        saved.skip(2 + 1);
        assertEquals(game.totalScore, saved.readInt());
    }

    @Test
    public void nightModeHalvesTheSpritesAtNightWhenItIsOn() throws Exception
    {
        TimeZone zone = TimeZone.getDefault();
        try
        {
            int tank = pixel(Image.createImage("/res/tank.png"));
            // Halves each colour channel and keeps alpha. The mask removes the bit each channel
            // receives from the one above. For example, 0xFF80FF40 becomes 0xFF407F20.
            int dimmed = tank & 0xFF000000 | (tank >> 1) & 0x7F7F7F;
            // Before any toggle, hour 23 is expected to give the dimmed pixel and hour 12 the
            // plain one.
            assertEquals(dimmed, playerPixelAt(23));
            assertEquals(tank, playerPixelAt(12));
            // After settings row 0 is toggled, hour 23 is expected to give the plain pixel.
            Phone.choose(this.tank.main, 3);
            Phone.choose(this.tank.settings, 0);
            Phone.choose(this.tank.settings, 2);
            Phone.waitFor(() -> Phone.current() == this.tank.main);
            assertEquals(tank, playerPixelAt(23));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    /** Sets the clock's zone so that it is the given hour now, and starts a game. */
    private int playerPixelAt(int hour)
    {
        // The zone offset is the wanted hour minus the current UTC hour. For example, wanting 23
        // when it is 20 UTC gives +3 h, 10800000 ms, while wanting 12 at 20 UTC gives -8 h.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
        // resetGame is expected to pick the player image according to the current hour.
        tank.gameState.resetGame();
        return pixel(tank.gameState.playerImage);
    }

    private static int pixel(Image image)
    {
        int[] argb = new int[1];
        // Reads only the pixel at (0, 0), with a scanlength of 1 into a one-element array.
        image.getRGB(argb, 0, 1, 0, 0, 1, 1);
        return argb[0];
    }
}
