/*
 * Caches generated images in one shared static table keyed by what produced them, so a repeat
 * request for the same scaled or solid-colour image gets the stored image back. Each hit updates
 * the entry's last-use time. solidImage first calls purgeIfDue, which, at most once every 30
 * seconds, drops entries unused for more than 30 seconds.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Creates and caches "special" small images
 */

public class ImageCache {
    private static final Logger logger = Logger.getLogger(ImageCache.class, 4);

    // Keep track of old entries and remove them after some seconds
    private static Hashtable/*<CacheKey,CacheEntry>*/ entries =
            new Hashtable/*<CacheKey,CacheEntry>*/();
    private static long /*ms*/ lastPurge;

    /** Add image to cache and return it. */
    public static Image cacheImage(Image image, CacheKey key) {
        // A null image is returned but not stored, so a failed request is tried again next time.
        if (image != null) {
            CacheEntry entry = new CacheEntry(image);
            entries.put(key, entry);
        }
        return image;
    }

    /** Create new scaled imaged to cache and return it. */
    public static Image scaledImage(Image image, int width, int height) {
        ScaledKey key = new ScaledKey(image, width, height);
        CacheEntry entry = (CacheEntry)entries.get(key);
        if (entry != null)
            return touchEntry(entry);
        Image img = null;
        // A zero width skips scaling and gives null, which cacheImage returns without storing.
        if (width != 0)
            img = ImageScaler.scale(image, width, height);
        return cacheImage(img, key);
    }

    /** Returns new solid RGB image to cache and return it. */
    public static Image solidImage(int rgb, int width, int height) {
        purgeIfDue();

        SolidKey key = new SolidKey(rgb, width, height);
        CacheEntry entry = (CacheEntry)entries.get(key);
        if (entry != null)
            return touchEntry(entry);

        // Fills a width*height pixel array with the one colour; the true flag makes createRGBImage
        // use each pixel's alpha byte.
        int[] pixel = new int[width * height];
        for (int i = 0; i < pixel.length;)
            pixel[i++] = rgb;
        try {
            Image img = Image.createRGBImage(pixel, width, height, true);
            return cacheImage(img, key);
        } catch (Exception ex) {
            logger.error("Cannot create one color image", ex);
            return null;
        }
    }
    
    public static Image touchEntry(CacheEntry entry) {
        entry.lastUsed = System.currentTimeMillis();
        return entry.image;
    }

    public static void purgeIfDue() {
        long now = System.currentTimeMillis();
        long age = now - lastPurge;
        // Math.abs makes a clock jump backwards of more than 30 seconds trigger a purge too.
        if (Math.abs(age) > 30000) {
            purgeOlderThan(30000);
        }
    }

    public static void purgeOlderThan(int msecs) {
        Vector fossil = new Vector();
        long now = System.currentTimeMillis();
        for (Enumeration i = entries.keys(); i.hasMoreElements();) {
            Object key = i.nextElement();
            CacheEntry entry = (CacheEntry)entries.get(key);
            long age = now - entry.lastUsed;
            if (Math.abs(age) > msecs)
                fossil.addElement(key);
        }
        // Keys are collected first and removed afterwards, so the table is not changed while its
        // enumeration is still running.
        while (!fossil.isEmpty()) {
            entries.remove(fossil.firstElement());
            fossil.removeElementAt(0);
        }
        lastPurge = now;
    }
}
