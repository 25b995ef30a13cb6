/*
 * Rewrites class files in place so that old support-library names point at the AndroidX and
 * Material names in MAP. main walks the folder for .class files and passes each one that mentions
 * android/support/ to rewrite. rewrite parses the constant pool, sends every Utf8 entry through
 * map and copies all other bytes unchanged. Entry count and order stay the same, so every index
 * into the pool still points at the same entry.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;

/**
 * Points the class files of AARs built on the old support library at AndroidX, as Gradle's
 * jetifier does: every name in a class's constant pool that starts with a mapped prefix is
 * rewritten. Usage: java Jetify.java <classes folder>
 */
public class Jetify {
    /**
     * Pairs are applied in order with String.replace, so a specific class must come before any
     * prefix that covers it; for example, "android/support/v4/view/ViewPager" becomes
     * "androidx/viewpager/widget/ViewPager" before the broader "android/support/v4/view/" pair
     * could send it to androidx/core/view.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        try (var files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] in = Files.readAllBytes(p);
                // ISO-8859-1 maps each byte to one char, so this finds the ASCII bytes anywhere in
                // the file, and files without them are never written.
                if (new String(in, "ISO-8859-1").contains("android/support/")) Files.write(p, rewrite(in));
            }
        }
    }

    static String map(String s) {
        for (String[] m : MAP) s = s.replace(m[0], m[1]);
        return s;
    }

    /** Copies the class file, rewriting the Utf8 entries of its constant pool. */
    static byte[] rewrite(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new ByteArrayInputStream(in));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(bytes);
        w.writeInt(r.readInt());
        w.writeInt(r.readInt());
        int count = r.readUnsignedShort();
        w.writeShort(count);
        // Pool indexes start at 1, and count is one more than the number of slots.
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            switch (tag) {
                case 1: w.writeUTF(map(r.readUTF())); break;
                case 7: case 8: case 16: case 19: case 20: w.writeShort(r.readUnsignedShort()); break;
                case 15: w.writeByte(r.readUnsignedByte()); w.writeShort(r.readUnsignedShort()); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: w.writeInt(r.readInt()); break;
                // Long and Double entries each fill two pool slots, so the index skips one.
                case 5: case 6: w.writeLong(r.readLong()); i++; break;
                default: throw new IOException("constant pool tag " + tag);
            }
        }
        r.transferTo(w);
        return bytes.toByteArray();
    }
}
