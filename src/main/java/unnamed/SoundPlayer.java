/*
 * Drains SoundSequence, playing each named sound to its end before taking the next; a missing
 * resource is logged and skipped, and a failure to play is logged without stopping later sounds.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the entries of SoundSequence one after another, each from the resource /<name>.wav.
 */
public class SoundPlayer
{
   private static final Logger log = Logger.getLogger(SoundPlayer.class, 3);

   public static void update()
   {
      for(String sound = SoundSequence.nextSound(); sound != null; sound = SoundSequence.nextSound())
      {
         InputStream is = SoundPlayer.class.getResourceAsStream("/" + sound + ".wav");
         if(is == null)
         {
            log.warn("missing sound " + sound);
            continue;
         }
         log.log("playing " + sound);
         try
         {
            Player player = Manager.createPlayer(is, "audio/x-wav");
            player.start();
            // Polls every 50 ms, blocking the caller until playback leaves the started state.
            while(player.getState() == Player.STARTED)
               Thread.sleep(50);
            player.close();
         }
         catch(Exception e)
         {
            log.error("cannot play " + sound, e);
         }
      }
   }
}
