/*
 * Keeps one shared queue of sound names, separated by semicolons, in static fields guarded by the
 * class lock. insertSound puts a sound at the front of a queue that still has entries; otherwise
 * it replaces the queue through playSound and calls SoundPlayer.update. nextSound takes entries
 * off the front one at a time.
 */
package unnamed;

public class SoundSequence
{
   private static final Logger log = Logger.getLogger(SoundSequence.class, 4);
   /**
    * The shown code only ever sets position to 0, and nextSound cuts consumed entries off the
    * front, so the next entry always starts at index 0.
    */
   private static volatile String sequence = "";
   private static volatile int position = 0;
   private static volatile boolean running = false;
   private static volatile boolean ready = false;
   private static volatile long timestamp = 0;
   private static volatile String repeatSequence = "";
   private static volatile byte level = 0;
   private static volatile String lastSound = "";
   
   public SoundSequence()
   {
   }
   
   public static synchronized void releaseLock()
   {
   }
   
   public void insertSound(String sound)
   {
      synchronized(SoundSequence.class)
      {
         // while a sequence is still being played, queue the sound in front of it
         if(position < sequence.length())
         {
            position = 0;
            sequence = sound + ";" + sequence;
            log.debug("inserted sound " + sound + " giving new sequence: " + sequence);
            return;
         }
      }
      resetRepeat();
      playSound(sound);
      SoundPlayer.update();
   }
   
   public static void resetRepeat()
   {
      repeatSequence = "";
      log.debug("reset sound repeat");
   }
   
   public void playSound(String sound)
   {
      // Repeat 1 is not above 1, so any stored repeat sequence is cleared.
      scheduleSound(sound, (byte) 0, (byte) 1);
   }
   
   public void scheduleSound(String sound, byte level, byte repeat)
   {
      synchronized(SoundSequence.class)
      {
         sequence = sound;
         position = 0;
         SoundSequence.level = level;
         // Only a repeat above 1 keeps the sound as the repeat sequence.
         repeatSequence = repeat > 1 ? sound : "";
      }
   }
   
   /**
    * Takes the next entry off the sequence for SoundPlayer; null when none is left.
    */
   public static synchronized String nextSound()
   {
      if(position >= sequence.length())
         return null;
      // Example: "a;b" gives end 1, returns "a" and leaves "b"; then end is -1, so it becomes 1,
      // "b" is returned and min(2, 1) leaves "".
      int end = sequence.indexOf(';', position);
      if(end < 0)
         end = sequence.length();
      lastSound = sequence.substring(position, end);
      sequence = sequence.substring(Math.min(end + 1, sequence.length()));
      return lastSound;
   }
       
   private static String pendingSound = null;
}
