// Rewrites a library jar's references to the old Android support classes to their AndroidX names, in place (java Jetify.java JAR).
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import java.io.*;

/**
 * Rewrites class files in the jar named by the first argument so that mapped support-library names
 * become AndroidX names, and copies other entries unchanged. Each class passes through an ASM
 * remapper driven by MAP, and the new archive is built in memory before it replaces the original.
 */
public class Jetify {
    static final String[][] MAP = {
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"},
        {"android/support/v4/util/SparseArrayCompat", "androidx/collection/SparseArrayCompat"},
        {"android/support/annotation/", "androidx/annotation/"},
    };
    public static void main(String[] a) throws Exception {
        Path jar = Paths.get(a[0]);
        Remapper r = new Remapper() {
            @Override public String map(String name) {
                // Matches an exact name, its nested classes via "$", or a whole package when the
                // key ends in "/"; android/support/v4/view/ViewPager$1 becomes
                // androidx/viewpager/widget/ViewPager$1.
                for (String[] m : MAP) if (name.equals(m[0]) || name.startsWith(m[0] + "$") || (m[0].endsWith("/") && name.startsWith(m[0]))) return m[1] + name.substring(m[0].length());
                return name;
            }
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar)); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, r), 0);
                    data = w.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
        // The jar is overwritten only after both streams close, so it is never read and written at
        // once.
        Files.write(jar, bytes.toByteArray());
    }
}
