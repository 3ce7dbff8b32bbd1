/*
 * Shows a splash image over a white 128 × 128 background while the game loads, and tells
 * GameEngine.run when it may go on. Its own thread polls until the canvas is shown, waits two more
 * seconds, then sets loaded and notifies.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable {
    public boolean loaded;
    public int tick;
    private GameEngine host;
    private Image splashImage;

    public SplashCanvas(GameEngine parent) {
        this.loaded = false;
        this.tick = 0;
        this.host = parent;
        byte[] splashImageByte = GameEngine.loadResource("jdstatic");
        splashImage = Image.createImage(splashImageByte, 0, splashImageByte.length);
        new Thread(this).start();
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 128);
        g.drawImage(this.splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    public void run() {
        while(!this.isShown()) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }

        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }

        // loaded is set before notify and the waiter checks it in a loop, so a notify sent before
        // run starts waiting is not lost.
        this.loaded = true;
        synchronized(this) {
            this.notify();
        }
    }
}
