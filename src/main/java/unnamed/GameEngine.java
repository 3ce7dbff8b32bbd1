/*
 * Runs a MIDlet game on one low-priority thread. On its first run it shows a splash, calls onLoad,
 * waits for the splash to finish, then asks the subclass for its first scene through event 0.
 * After that the loop handles at most one queued input event per pass, ticks the current scene
 * with the elapsed play time, repaints it when dirty and switches to a newly requested scene.
 * startApp, pauseApp and destroyApp change the running and destroyed flags the loop reads, and
 * pass events 2, 1 and 3 to onEvent.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameEngine extends MIDlet implements Runnable {
    public String[] creditLines;
    public int stateTag;
    public boolean paused = false;
    public int frames = 0;
    GameCanvas currentScene;
    private GameCanvas nextScene;
    private static Random random = new Random();
    private boolean firstRun = true;
    private Thread gameThread;
    private long startTime;
    private long pauseTime;
    boolean destroyed = false;
    boolean running = true;
    /**
     * Holds up to six packed events, oldest first; it is shared between queueEvent and the game
     * thread under its own lock.
     */
    private long[] events = new long[6];
    private int eventCount;
    boolean sceneChanging = false;

    public GameEngine(String[] creditLines) {
        this.creditLines = creditLines;
    }

    /**
     * Startet das Spiel.
     * @see MIDlet#startApp()
     */
    protected final void startApp() {
        if (this.gameThread == null) {
            this.startTime = System.currentTimeMillis();
            this.gameThread = new Thread(this);
            this.gameThread.setPriority(Thread.MIN_PRIORITY);
            this.gameThread.start();
        } else if (this.paused) {
            this.onEvent(2);
            if (this.pauseTime != 0) {
                // Shifts startTime by the paused span so getElapsedTime skips the pause. Starting
                // at 1000, pausing at 5000 and resuming at 8000 gives startTime 4000, so elapsed
                // time is still 4000 ms.
                this.startTime = System.currentTimeMillis() - this.pauseTime + this.startTime;
                this.pauseTime = 0;
            } else {
                this.startTime = System.currentTimeMillis();
            }
            this.paused = false;
            this.running = true;
            this.currentScene.repaintAll();
        }
    }

   protected final void pauseApp() {
      // Pauses during the first run, while still loading, are ignored; while running is false the
      // loop only sleeps in 50 ms steps.
      if (!this.firstRun && !this.paused) {
         this.paused = true;
         this.running = false;
         this.pauseTime = System.currentTimeMillis();
         this.onEvent(1);
      }
   }

   protected final void destroyApp(boolean unconditional) {
      // When quit has already sent event 3, it is not sent again. Setting destroyed ends the game
      // loop in run.
      if (!this.destroyed) {
         this.destroyed = true;
         this.onEvent(3);
      }
   }

   public void quit() {
      this.destroyed = true;
      this.onEvent(3);
      this.notifyDestroyed();
   }

   public final void run() {
      if (this.firstRun) {
         SplashCanvas canvas = new SplashCanvas(this);
         Display.getDisplay(this).setCurrent(canvas);
         // onLoad runs on the game thread while the splash is shown; the wait below holds until
         // the splash sets loaded, at least two seconds after it appears.
         this.onLoad(canvas);
         synchronized(canvas) {
            try {
               while(!canvas.loaded) {
                  canvas.wait();
               }
            } catch (InterruptedException e) {
            }
         }

         // The subclass must call setNextScene while handling event 0, because switchScene
         // dereferences nextScene and would throw on null.
         this.onEvent(0);
         this.switchScene();
         this.sceneChanging = false;
         this.firstRun = false;
      }

      while(!this.destroyed) {
         if (!this.running) {
            try {
               Thread.sleep(50L);
            } catch (Exception e) {
            }
         } else {
            // Only the oldest event is taken per pass and the rest shift down one slot, so a full
            // queue needs six passes to drain. Type 0 goes to onKey and any other type to
            // onAction.
            if (this.eventCount > 0) {
               int type = Integer.MAX_VALUE;
               int value = Integer.MAX_VALUE;
               // Ereignisse liegen als (Typ << 32 | Wert) in der Queue
               synchronized(this.events) {
                  long code = this.events[0];
                  value = (int)(code & 0xFFFFFFFFL);
                  type = (int)(code >> 32);
                  long[] queue = this.events;
                  if (this.eventCount > 1) {
                     queue[0] = queue[1];
                     queue[1] = queue[2];
                     queue[2] = queue[3];
                     queue[3] = queue[4];
                     queue[4] = queue[5];
                  }

                  --this.eventCount;
               }

               if (type == 0) {
                  this.currentScene.onKey(value);
               } else {
                  this.currentScene.onAction(value);
               }
            }

            this.currentScene.onTick(System.currentTimeMillis() - this.startTime);
            if (this.currentScene.dirty) {
               this.currentScene.repaint();
               this.currentScene.serviceRepaints();
            }

            if (this.nextScene != this.currentScene) {
               this.switchScene();
            }

            Thread.yield();
         }
      }

   }

   void queueEvent(int code, int type) {
      // Key events (type 0) are accepted only while fewer than five are queued, which keeps the
      // last slot for other types; with all six slots full every event is dropped. The type goes
      // in the high 32 bits and the code in the low 32.
      if ((type != 0 || this.eventCount < 5) && this.eventCount != 6) {
         synchronized(this.events) {
            this.events[this.eventCount++] = code & 0xFFFFFFFFL | (long)type << 32;
         }
      }
   }

   protected void onEvent(int id) {
   }

   protected void onLoad(SplashCanvas canvas) {
   }

   public abstract void paint(Graphics g);

   public long getElapsedTime() {
      return System.currentTimeMillis() - this.startTime;
   }

   public GameCanvas getCurrentScene() {
      return this.currentScene;
   }

   public void setNextScene(GameCanvas scene) {
      if (this.currentScene == null || this.currentScene != scene) {
         this.nextScene = scene;
      }
   }

   private void switchScene() {
      this.sceneChanging = true;
      if (this.currentScene != null) {
         this.currentScene.dirty = false;
         this.currentScene.setActive(false);
      }

      this.nextScene.setActive(true);
      this.currentScene = this.nextScene;
      this.currentScene.repaintAll();
      Display.getDisplay(this).setCurrent(this.currentScene);
      // Events queued for the old scene are dropped so they never reach the new one.
      synchronized(this.events) {
         this.eventCount = 0;
      }
   }

   public static final Vector split(String text, String delim) {
      Vector items = new Vector();
      int start = 0;
      int end = 0;
      int length = text.length();
      if (length == 0) {
         items.addElement("");
         return items;
      } else {
         while(start < length) {
            // delim is a set of characters, any of which ends an item. split("a,,b", ",") gives
            // "a", "", "b", and ",a" gives "", "a"; a trailing delimiter adds no empty item, so
            // "a," gives only "a".
            while(end < length && delim.indexOf(text.charAt(end)) < 0) {
               ++end;
            }

            if (end < length) {
               items.addElement(text.substring(start, end));
            } else {
               items.addElement(text.substring(start));
            }

            start = end + 1;
            end = start;
         }

         return items;
      }
   }

   public static final String[] loadStrings(String name) {
      String[] strings = null;
      DataInputStream stream = null;

      try {
         stream = new DataInputStream(new ByteArrayInputStream(loadResource(name + ".str")));
         // The resource starts with a signed byte count, followed by that many strings in the
         // format DataOutputStream.writeUTF produces; any exception makes the method return null.
         byte stringCount = stream.readByte();
         strings = new String[stringCount];
         int i = 0;

         while(i < stringCount) {
            strings[i] = stream.readUTF();
            ++i;
         }

         stream.close();
      } catch (Exception e) {
         return null;
      }

      return strings;
   }

   public static final byte[] loadResource(String name) {
      byte[] buf = null;
      int read = 0;
      byte[] chunk = new byte[1024];
      InputStream in = null;
      ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);

      try {
         in = out.getClass().getResourceAsStream("/" + name);
         if (in != null) {
            do {
               read = in.read(chunk);
               if (read != -1) {
                  out.write(chunk, 0, read);
               }
            } while(read != -1);

            in.close();
            buf = out.toByteArray();
            out.close();
         }
      } catch (Exception e) {
      }

      return buf;
   }

   /**
    * The result runs from min to max inclusive, so randomInt(0, 99) spans 100 values and
    * randomInt(-5, 5) spans 11.
    */
   public static final int randomInt(int min, int max) {
      int i = random.nextInt();
      int result;
      // When the range spans zero, remainders above max fold to negatives, so randomInt(-5, 5)
      // maps 6 to 10 onto -1 to -5. When both bounds are negative, max minus the remainder counts
      // down from max to min.
      if (min >= 0) {
         result = Math.abs(i) % (max - min + 1) + min;
      } else if (max >= 0) {
         result = Math.abs(i) % (max - min + 1);
         if (result > max) {
            result = max - result;
         }
      } else {
         result = -(Math.abs(i) % (max - min + 1) - max);
      }

      return result;
   }

   public static final int mod(int value, int count) {
      // Adding count until value is non-negative gives a result in 0 to count-1 even for negative
      // input: mod(-7, 3) goes -7, -4, -1, 2 and returns 2.
      while(value < 0) {
         value += count;
      }

      value %= count;
      if (value > -1 && value < count) {
         return value;
      } else {
         throw new IllegalArgumentException("Assertion failed: ((rep > -1) && (rep < inModuleBase))");
      }
   }

   /**
    * amount is in hundredths. Example: formatMoney(-1205, "$", ",", ".", true) gives "$-12.05",
    * with the sign placed after the unit, and 123456 gives "$1,234.56".
    */
   public static final String formatMoney(int amount, String unit, String thousandSeparator, String fractionSeparator, boolean leadingUnit) {
      String result;
      boolean negate = false;
      if (amount < 0) {
         negate = true;
         amount *= -1;
      }

      int fraction = amount % 100;
      String fractionStr = String.valueOf(fraction);
      if (fraction < 10) {
         fractionStr = "0" + fraction;
      }

      StringBuffer units = new StringBuffer(String.valueOf(amount / 100));
      // Groups the units in threes from the right.
      for (int i = units.length() - 3; i > 0; i -= 3) {
         units.insert(i, thousandSeparator);
      }

      result = units + fractionSeparator + fractionStr;
      if (negate) {
         result = "-" + result;
      }

      if (leadingUnit) {
         result = unit + result;
      } else {
         result = result + unit;
      }

      return result;
   }

   /**
    * Setzt ein PNG aus der Ressource "header" und den Bilddaten zusammen: Breite und Höhe
    * werden in den IHDR-Block kopiert, dessen CRC neu berechnet und ein IEND-Block angehängt.
    */
   public static final Image loadImage(String src) {
      byte[] header = loadResource("header");
      byte[] resource = loadResource(src);
      byte[] iend = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
      // The first eight bytes of the image resource are the width and height, copied into header
      // bytes 16 to 23; the rest of the resource follows the header unchanged.
      System.arraycopy(resource, 0, header, 16, 4);
      System.arraycopy(resource, 4, header, 20, 4);
      byte[] chunks = new byte[resource.length - 8];
      System.arraycopy(resource, 8, chunks, 0, chunks.length);
      long[] crcTable = new long[256];
      int n = 0;

      // Builds the standard CRC-32 lookup table that PNG uses, one entry per byte value.
      while(n < 256) {
         long c = n;

         for(int k = 0; k < 8; ++k) {
            if ((c & 1L) != 0L) {
               c = 0xEDB88320L ^ c >> 1;
            } else {
               c >>= 1;
            }
         }

         crcTable[n] = c;
         ++n;
      }

      long crc = 0xFFFFFFFFL;
      int i = 0;

      // The CRC covers header bytes 12 to 28, which are the chunk type and the 13 IHDR data bytes,
      // and is stored big-endian in bytes 29 to 32.
      while(i < 17) {
         int index = (int)(crc ^ header[i + 12]);
         crc = crcTable[index & 0xFF] ^ crc >> 8;
         ++i;
      }

      crc ^= 0xFFFFFFFFL;
      header[29] = (byte)(crc >> 24);
      header[30] = (byte)(crc >> 16);
      header[31] = (byte)(crc >> 8);
      header[32] = (byte)crc;
      byte[] data = new byte[header.length + chunks.length + iend.length];
      System.arraycopy(header, 0, data, 0, header.length);
      System.arraycopy(chunks, 0, data, header.length, chunks.length);
      System.arraycopy(iend, 0, data, header.length + chunks.length, iend.length);
      return Image.createImage(data, 0, data.length);
   }
}
