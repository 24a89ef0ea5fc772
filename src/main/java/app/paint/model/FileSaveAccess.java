/*
 * Persists single numbers and booleans purely through directory structure, so no file contents are
 * ever read or written. write encodes a value under a given directory, and read decodes it back
 * when given the expected type. readAs adapts a Java Class to the KClass form that read takes.
 * Unsupported types raise an undeclared exception through sneakyThrow. The class keeps no state,
 * and all callers share the one INSTANCE.
 */
package app.paint.model;

import kotlin.collections.ArraysKt;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KClasses;
import kotlin.text.StringsKt;

// Stores numbers as the name of a child directory and booleans as the existence of the directory
public final class FileSaveAccess implements SaveFileAccess {
   /**
    * Created in the static initializer below. Because it has no fields, every caller can share it.
    */
   public static final FileSaveAccess INSTANCE;

   @Override
   public <T> void write(File directory, T value) {
      // A number becomes a child directory named by its decimal text; writing 5 to x creates x/5.
      // Children left by earlier writes are removed first.
      if (value instanceof Number) {
         // The whole directory is deleted, not just its children, which is what clears an earlier
         // number. mkdirs below then recreates both the directory and the new child.
         FilesKt.deleteRecursively(directory);
         directory = FilesKt.resolve(directory, value.toString());
      } else {
         if (!(value instanceof Boolean)) {
            // Any Number subtype passes the check above, but read parses only byte, short, int and
            // long names, so a written 1.5 reads back as null.
            throw sneakyThrow(new Exception());
         }

         // false is encoded as the directory being absent. true only makes sure it exists, through
         // mkdirs.
         if (!((Boolean)value)) {
            directory.delete();
            return;
         }
      }

      directory.mkdirs();
   }

   @Override
   @SuppressWarnings("unchecked")
   public <T> T read(File directory, KClass<T> type) {
      // Compares against the Kotlin classes of the primitive types, which are also what readAs
      // produces for int.class and the like.
      boolean isNumber = Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(byte.class))
              || Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(short.class))
              || Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))
              || Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class));
      Object value = null;
      Object parsed;
      if (isNumber) {
         String[] names = directory.list();
         if (names != null) {
            // Only one child is examined. With no children, or a listing that comes back null, the
            // result is null.
            String name = ArraysKt.firstOrNull(names);
            if (name != null) {
               if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(byte.class))) {
                  // A name that is out of range or not numeric parses to null: "300" read as byte
                  // gives null, while "300" read as short gives 300.
                  parsed = StringsKt.toByteOrNull(name);
               } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(short.class))) {
                  parsed = StringsKt.toShortOrNull(name);
               } else if (Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(int.class))) {
                  parsed = StringsKt.toIntOrNull(name);
               } else {
                  if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(long.class))) {
                     throw sneakyThrow(new Exception());
                  }

                  parsed = StringsKt.toLongOrNull(name);
               }
            } else {
               parsed = null;
            }
         } else {
            parsed = null;
         }
      } else {
         if (!Intrinsics.areEqual(type, Reflection.getOrCreateKotlinClass(boolean.class))) {
            throw sneakyThrow(new Exception());
         }

         // This is true whenever anything exists at the path, whether a file or a directory.
         parsed = directory.exists();
      }

      // A null result skips the cast check and is returned as null.
      if (parsed != null) {
         KClasses.cast(type, parsed);
         value = parsed;
      }

      return (T)value;
   }

   static {
      FileSaveAccess instance = new FileSaveAccess();
      INSTANCE = instance;
   }

   @Override
   public <T> T readAs(File directory, Class<T> type) {
      return SaveFileAccess.DefaultImpls.readAs(this, directory, type);
   }

   // Throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      // Declared to return RuntimeException so callers can write throw sneakyThrow(...) and
      // satisfy flow checks, yet it always throws the given throwable itself.
      throw (E)thrown;
   }
}
